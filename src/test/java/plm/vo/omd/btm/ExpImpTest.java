/*
 * Checks export and import of business types through the panel's 导出 and 导入 buttons. Export with
 * nothing selected is refused; with screw and document selected, EXP_FILE_NAME in the chosen
 * directory holds exactly those two, read back with Java deserialization. Import gets a file whose
 * child comes before its parent, into a store that already has document. It must add part and
 * screw with their tables, OID primary keys and the right nesting in the tree.
 */
package plm.vo.omd.btm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import plm.corba.btm.BtmItem;
import plm.stubs.Db;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.ui.BtmClient;
import plm.vo.omd.btm.ui.BtmPanel;

public class ExpImpTest {

	/**
	 * Starts the client through main and returns the panel singleton.
	 */
	private static BtmPanel panel() throws Exception {
		Ui.run(() -> BtmClient.main(new String[0]));
		return BtmPanel.getInstance();
	}

	/**
	 * Searches depth first over the whole tree, so nested nodes such as screw under part are
	 * found; an absent name fails the test.
	 */
	private static TreePath path(JTree tree, String name) {
		Enumeration<TreeNode> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.toString().equals(name)) return new TreePath(node.getPath());
		}
		throw new AssertionError("no node " + name);
	}

	@Test
	public void exportWritesTheSelectedTypes() throws Exception {
		Ui.freshData();
		Ui.type("part", "", "code");
		Ui.type("screw", "part", "weight");
		Ui.type("document", "");
		BtmPanel panel = panel();
		Ui.run(() -> Ui.button(panel, "导出").doClick(), Ui.yes());
		assertEquals(Arrays.asList("请选中数据"), Ui.messages);

		JTree tree = panel.getBtmTree();
		tree.setSelectionPaths(new TreePath[] { path(tree, "screw"), path(tree, "document") });
		File dir = Files.createTempDirectory("exp").toFile();
		Ui.run(() -> Ui.button(panel, "导出").doClick(), Ui.choose(dir), Ui.yes());
		assertEquals("导出成功", Ui.messages.get(1));
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, BtmProvider.EXP_FILE_NAME)))) {
			List<String> names = new ArrayList<String>();
			for (BtmItem bt : (BtmItem[]) in.readObject()) names.add(bt.name);
			// Compared as sets, so the order written does not matter.
			assertEquals(new HashSet<String>(Arrays.asList("screw", "document")), new HashSet<String>(names));
		}
	}

	@Test
	public void importAddsTheMissingTypesParentsFirst() throws Exception {
		Ui.freshData();
		Ui.type("document", "");
		BtmItem part = Ui.type("part", "", "code");
		BtmItem screw = Ui.type("screw", "part", "weight");
		BtmItem document = BtmClient.getService().getBtmItemByName("document");
		File dir = Files.createTempDirectory("exp").toFile();
		// the child ahead of its parent
		assertTrue(BtmProvider.getInstance().expData(dir.getPath(), new BtmItem[] { screw, document, part }));

		// The store is reset and only document is recreated, so document is skipped while part and
		// screw are added.
		Ui.freshData();
		Ui.type("document", "");
		BtmPanel panel = panel();
		Ui.run(() -> Ui.button(panel, "导入").doClick(), Ui.choose(new File(dir, BtmProvider.EXP_FILE_NAME)), Ui.yes());

		// Two added (part, screw), one existing (document), none failed.
		assertEquals(Arrays.asList("导入完成: 新增2个, 已存在1个, 失败0个"), Ui.messages);
		assertEquals("part", BtmClient.getService().getBtmItemByName("screw").fName);
		try (Connection c = Db.connect()) {
			DatabaseMetaData md = c.getMetaData();
			String table = BtmProvider.getInstance().getBTMTableName("screw").toUpperCase();
			List<String> columns = new ArrayList<String>();
			try (ResultSet rs = md.getColumns(null, null, table, null)) {
				while (rs.next()) columns.add(rs.getString("COLUMN_NAME"));
			}
			// screw's table holds its own WEIGHT and part's CODE, which needs part registered
			// before screw's table is built.
			assertTrue(columns.toString(), columns.containsAll(Arrays.asList("OID", "CODE", "WEIGHT")));
			for (String t : new String[] { table, BtmProvider.getInstance().getBTMTableName("part").toUpperCase() }) {
				// Both new tables must have a primary key, and its column must be OID.
				try (ResultSet rs = md.getPrimaryKeys(null, null, t)) {
					assertTrue(t, rs.next());
					assertEquals("OID", rs.getString("COLUMN_NAME"));
				}
			}
		}
		TreePath screwPath = path(panel.getBtmTree(), "screw");
		assertEquals("part", screwPath.getParentPath().getLastPathComponent().toString());
	}
}

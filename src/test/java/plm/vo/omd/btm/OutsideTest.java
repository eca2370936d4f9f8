/*
 * Exercises the interfaces other modules use to ask about business types. They report which link
 * types use a type, which types use an attribute, lifecycle or version rule, and whether the
 * tables using an attribute hold rows. They also alter attribute columns, offer the type tables to
 * others and build the type tree. A failed service lookup must surface as IllegalStateException
 * rather than as an empty or false answer.
 */
package plm.vo.omd.btm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.vci.corba.common.VCIError;

import plm.corba.attribpool.AttribItem;
import plm.corba.btm.BtmItem;
import plm.corba.linkTypeManager.LinkType;
import plm.stubs.Db;
import plm.stubs.XmlStore;
import plm.vo.omd.attribpool.ui.APClient;
import plm.vo.omd.btm.toOutside.BtmTableForOut;
import plm.vo.omd.btm.toOutside.InterAPImpl;
import plm.vo.omd.btm.toOutside.InterLCyImpl;
import plm.vo.omd.btm.toOutside.InterVerImpl;
import plm.vo.omd.btm.ui.BtmClient;
import plm.vo.omd.btm.ui.BtmPanel;
import plm.vo.omd.btm.ui.BtmTree;

public class OutsideTest {

	@Test
	public void usedToListsTheLinkTypesAndFiltersByPrefix() throws Exception {
		Ui.freshData();
		Ui.type("part", "");
		List<LinkType> lts = XmlStore.load("linktype", LinkType.class);
		// docpart names document and part in its two arrays; the stored data already has partdoc,
		// which the table lists first.
		lts.add(new LinkType("docpart", new String[] { "document" }, new String[] { "part" }));
		XmlStore.save("linktype", lts);
		BtmClient client = new BtmClient();
		client.init();
		BtmPanel panel = (BtmPanel) client.start();
		AbstractButton used = Ui.field(panel, "btnUsed");
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel.getBtmTree().getModel().getRoot();
		List<List<Object>> seen = new ArrayList<List<Object>>();
		Ui.run(() -> {
			panel.getBtmTree().setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(0)).getPath()));
			used.doClick();
		}, w -> {
			JTable table = Ui.find(w, JTable.class);
			// null reads the unfiltered table; doc keeps only names starting with doc, so partdoc
			// drops out; x matches nothing.
			for (String text : new String[] { null, "doc", "x" }) {
				if (text != null) {
					Ui.find(w, JTextField.class).setText(text);
					Ui.button(w, "查询").doClick();
				}
				List<Object> rows = new ArrayList<Object>();
				for (int i = 0; i < table.getRowCount(); i++) rows.add(table.getValueAt(i, 0) + "/" + table.getValueAt(i, 1));
				seen.add(rows);
			}
			w.dispose();
		});
		assertEquals(Arrays.asList(Arrays.asList("part/partdoc", "part/docpart"), Arrays.asList("part/docpart"), Arrays.asList()), seen);
	}

	@Test
	public void attributeApiFindsAltersAndChecksTheTypesTables() throws Exception {
		File data = Ui.freshData();
		Ui.type("part", "", "code");
		Ui.type("screw", "part", "weight");
		Ui.type("document", "", "quantity");
		InterAPImpl ap = new InterAPImpl();
		// code is listed for part and for screw, its subtype.
		assertEquals(Arrays.asList("part", "screw"), ap.getUsedNameList("code"));

		List<AttribItem> pool = XmlStore.load("attribpool", AttribItem.class);
		// The first attribute in the pool gets length = 200; alterAp then must resize CODE to 200
		// in the tables of both types that use it.
		pool.get(0).other = "length = 200";
		XmlStore.save("attribpool", pool);
		ap.alterAp("code");
		try (Connection c = Db.connect()) {
			for (String t : new String[] { "PLATFORMBTM_PART", "PLATFORMBTM_SCREW" }) {
				ResultSet rs = c.getMetaData().getColumns(null, null, t, "CODE");
				assertTrue(t, rs.next());
				assertEquals(t, 200, rs.getInt("COLUMN_SIZE"));
			}
		}
		// alter.sql gets one line per altered table, two here, with screw's second.
		List<String> script = Files.readAllLines(new File(data, "alter.sql").toPath());
		assertEquals(2, script.size());
		assertTrue(script.get(1), script.get(1).startsWith("alter table platformbtm_screw modify("));

		// hasInstance checks every type using the attribute: a row in screw counts for code, while
		// quantity's only user, document, has no rows.
		assertFalse(ap.hasInstance("code"));
		Db.execute("insert into platformbtm_screw (oid) values ('1')");
		assertTrue(ap.hasInstance("code"));
		assertFalse(ap.hasInstance("quantity"));

		// getBtTable matches by substring, so crew finds screw; column 0 holds a JCheckBox and
		// column 1 the name.
		JTable table = ap.getBtTable("crew");
		assertEquals(1, table.getRowCount());
		assertEquals("screw", table.getValueAt(0, 1));
		assertTrue(table.getValueAt(0, 0) instanceof JCheckBox);
		// The given names are left out, so excluding part leaves screw and document in stored
		// order.
		table = new BtmTableForOut(Arrays.asList("part"), "");
		assertEquals(Arrays.asList("screw", "document"), Arrays.asList(table.getValueAt(0, 1), table.getValueAt(1, 1)));
		assertEquals(2, table.getRowCount());
	}

	@Test
	public void aFailedLookupIsNoAnswer() throws Exception {
		Ui.freshData();
		Ui.type("part", "", "code");
		Db.execute("insert into platformbtm_part (oid) values ('1')");
		// With the three name lookups failing, each call below must throw IllegalStateException.
		Ui.btmFails("getBTMNamesByAPName", "getBTMNamesByLCyName", "getBTMNamesByVerName");
		InterAPImpl ap = new InterAPImpl();
		List<Callable<?>> lookups = new ArrayList<Callable<?>>(Arrays.<Callable<?>>asList(() -> ap.getUsedNameList("code"), () -> ap.hasInstance("code"),
				() -> ap.alterAp("code"), () -> new InterLCyImpl().getUsedNameList("simple"), () -> new InterVerImpl().getUsedNameList("numeric")));
		// The last case replaces the attribute service with one that throws VCIError, so alterAp
		// fails while reading the attribute.
		lookups.add(() -> {
			Ui.service(APClient.class, "service", new APClient.Service() {
				public AttribItem getAttribItemByName(String name) throws VCIError {
					throw new VCIError("test", new String[] { "the server is down" });
				}
			});
			return ap.alterAp("code");
		});
		for (Callable<?> lookup : lookups) {
			try {
				// fail runs only when call returns, so any answer is reported with its value; an
				// IllegalStateException is a pass.
				fail("answered " + lookup.call());
			} catch (IllegalStateException expected) {
			}
		}
	}

	@Test
	public void lifecycleAndVersionUsersAndTheTypeTree() throws Exception {
		Ui.freshData();
		add("part", "", "standard", new String[0], "numeric");
		// screw's alternate lifecycle standard counts as use, so standard lists part and screw;
		// screw's empty rule and bolt's alphabetic leave numeric to part alone.
		add("screw", "part", "simple", new String[] { "standard" }, "");
		add("bolt", "part", "simple", new String[0], "alphabetic");
		assertEquals(Arrays.asList("part", "screw"), new InterLCyImpl().getUsedNameList("standard"));
		assertEquals(Arrays.asList("part"), new InterVerImpl().getUsedNameList("numeric"));

		TreeNode part = ((TreeNode) new BtmTree().getModel().getRoot()).getChildAt(0);
		assertEquals("part", part.toString());
		// part's children come back as bolt then screw, though screw was added first.
		assertEquals(Arrays.asList("bolt", "screw"), Arrays.asList(part.getChildAt(0).toString(), part.getChildAt(1).toString()));
	}

	/**
	 * Builds the BtmItem field by field so the main lifecycle, the alternate lifecycles and the
	 * revision rule can be set.
	 */
	private static void add(String name, String parent, String lifeCycle, String[] lifeCycles, String revRule) throws Exception {
		BtmItem bt = new BtmItem();
		bt.name = name;
		bt.fName = parent;
		bt.lifeCycle = lifeCycle;
		bt.lifeCycles = lifeCycles;
		bt.revRuleName = revRule;
		BtmClient.getService().addBtmItem(bt);
	}
}

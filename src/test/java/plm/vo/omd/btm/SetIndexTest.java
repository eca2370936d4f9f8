/*
 * Drives the index dialog that the panel's 创建索引 button opens, from adding attributes to saving and
 * dropping an index. open builds a part type (code) and its child screw (weight), each with a
 * table. The tests then select screw, press the button and answer every modal dialog in turn
 * through Ui.run. The attribute dialogs opened by 增加 and the message boxes are answered by the
 * lambdas after the first, one per dialog in the order they appear. Every box text lands in
 * Ui.messages, and the database index is checked through JDBC metadata.
 */
package plm.vo.omd.btm;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.vci.rmip.logon.client.LogonApplication;

import plm.stubs.Db;
import plm.vo.omd.btm.ui.BtmClient;
import plm.vo.omd.btm.ui.BtmPanel;

public class SetIndexTest {

	@Test
	public void savesShowsAndDropsAnIndex() throws Exception {
		BtmPanel panel = open();
		Ui.run(() -> select(panel.getBtmTree(), "screw"));
		// Three 增加 clicks open three attribute dialogs, answered by code, oid and weight in turn.
		// Deleting table row 1 drops oid, so the saved index holds code then weight, and the final
		// Ui.yes answers the save's box.
		Ui.run(() -> press(panel), w -> {
			Ui.find(w, JTextField.class).setText("idx_screw");
			for (int i = 0; i < 3; i++) Ui.button(w, "增加").doClick();
			Ui.find(w, JTable.class).setRowSelectionInterval(1, 1);
			Ui.button(w, "删除").doClick();
			Ui.button(w, "保存").doClick();
			assertEquals(Arrays.asList("idx_screw"), children(Ui.find(w, JTree.class)));
			Ui.button(w, "关闭").doClick();
		}, w -> {
			// screw's own weight comes first, then the inherited code, then oid and the other
			// built-in names.
			assertEquals(Arrays.asList("weight", "code", "oid", "creator", "createtime", "lastmodifier", "lastmodifytime", "ts"),
					children(Ui.find(w, JTree.class)));
			attr(w, "code");
		}, w -> attr(w, "oid"), w -> attr(w, "weight"), Ui.yes());
		// Index columns come back in index order and upper case, which is how the database reports
		// unquoted names.
		assertEquals(Arrays.asList("CODE", "WEIGHT"), indexColumns());
		assertEquals(Arrays.asList("创建索引成功"), Ui.messages);

		// Reopening reads the stored index back: its table shows the attribute names in column 2,
		// and 删除索引 empties the tree and drops the database index.
		Ui.run(() -> press(panel), w -> {
			JTree tree = Ui.find(w, JTree.class);
			assertEquals(Arrays.asList("idx_screw"), children(tree));
			click(tree, "idx_screw");
			JTable table = Ui.find(w, JTable.class);
			assertEquals(2, table.getRowCount());
			assertEquals("code", table.getValueAt(0, 2));
			assertEquals("weight", table.getValueAt(1, 2));
			Ui.button(w, "删除索引").doClick();
			assertEquals(Collections.emptyList(), children(tree));
			Ui.button(w, "关闭").doClick();
		}, Ui.yes());
		assertEquals(Collections.emptyList(), indexColumns());
		assertEquals("删除索引成功", Ui.messages.get(1));
	}

	@Test
	public void aFailedSaveKeepsTheIndexItWouldReplace() throws Exception {
		BtmPanel panel = open();
		// The weight column is gone before any index exists, so only the second save, of code plus
		// weight, can fail in the database.
		Db.execute("alter table platformbtm_screw drop column weight");
		Ui.run(() -> select(panel.getBtmTree(), "screw"));
		Ui.run(() -> press(panel), w -> {
			Ui.find(w, JTextField.class).setText("idx_screw");
			Ui.button(w, "增加").doClick();
			Ui.button(w, "保存").doClick();
			Ui.button(w, "增加").doClick();
			Ui.button(w, "保存").doClick();
			// After the failed save the stored index still has one column, and the database index
			// still covers only CODE.
			click(Ui.find(w, JTree.class), "idx_screw");
			assertEquals(1, Ui.find(w, JTable.class).getRowCount());
			Ui.button(w, "关闭").doClick();
		}, w -> attr(w, "code"), Ui.yes(), w -> attr(w, "weight"), Ui.yes());
		assertEquals(Arrays.asList("创建索引成功", "创建索引失败"), Ui.messages);
		assertEquals(Arrays.asList("CODE"), indexColumns());
	}

	@Test
	public void refusesNoTypeAndBadNames() throws Exception {
		BtmPanel panel = open();
		// With no type selected the button only shows a box, which becomes the first message.
		Ui.run(() -> press(panel), Ui.yes());
		Ui.run(() -> select(panel.getBtmTree(), "screw"));
		Ui.run(() -> press(panel), w -> {
			click(Ui.find(w, JTree.class), "索引信息");
			// The names are tried in this order: an empty one, one starting in upper case, one of
			// 31 characters (a plus 30 digits, one over the limit of 30), then the valid
			// idx_screw. The window-closing answer shuts the attribute dialog of the valid name
			// without a pick.
			for (String name : new String[] { "", "Idx", "a234567890123456789012345678901", "idx_screw" }) {
				Ui.find(w, JTextField.class).setText(name);
				Ui.button(w, "增加").doClick();
			}
			// Even with getBtmApNameArray failing, 增加 still opens the attribute dialog. There, OK
			// with tree row 1 selected brings up the last box before 取消 closes it, so no row is
			// ever added.
			Ui.btmFails("getBtmApNameArray");
			Ui.button(w, "增加").doClick();
			assertEquals(0, Ui.find(w, JTable.class).getRowCount());
			Ui.button(w, "关闭").doClick();
		}, Ui.yes(), Ui.yes(), Ui.yes(), Ui.yes(), w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)), w -> {
			Ui.find(w, JTree.class).setSelectionRow(1);
			Ui.button(w, "确定").doClick();
			Ui.button(w, "取消").doClick();
		}, Ui.yes());
		assertEquals(Arrays.asList("请选择业务类型", "请选择索引节点", "请填写索引名称！", "索引名称格式不对，请填写以小写字母开头的字符串！", "索引名称长度不能超过30！",
				"请选择属性节点"), Ui.messages);
	}

	/**
	 * Starts from fresh data and builds the panel, then gives LogonApplication.frame a new frame
	 * on the event thread.
	 */
	private static BtmPanel open() throws Exception {
		Ui.freshData();
		Ui.type("part", "", "code");
		Ui.type("screw", "part", "weight");
		BtmClient.getService();
		BtmPanel panel = (BtmPanel) new BtmClient().start();
		Ui.run(() -> LogonApplication.frame = new JFrame());
		return panel;
	}

	/**
	 * Called inside Ui.run, so the click and the modal dialog it opens run on the event thread.
	 */
	private static void press(BtmPanel panel) {
		for (JButton b : Ui.all(panel, JButton.class)) {
			if ("创建索引".equals(b.getText())) b.doClick();
		}
	}

	/**
	 * Collects only the root's direct children, as their toString text.
	 */
	private static List<String> children(JTree tree) {
		List<String> names = new ArrayList<String>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (int i = 0; i < root.getChildCount(); i++) names.add(root.getChildAt(i).toString());
		return names;
	}

	/**
	 * Searches every node depth first. When several nodes share the name the last one visited
	 * wins, because each match replaces the selection; no match leaves the selection as it was.
	 */
	private static void select(JTree tree, String name) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (Object n : Collections.list(root.depthFirstEnumeration())) {
			if (n.toString().equals(name)) tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) n).getPath()));
		}
	}

	/** Selects the node and clicks it, as the user does. */
	private static void click(JTree tree, String name) {
		select(tree, name);
		// Dispatches a single click (count 1) at (1,1) straight to the tree, after the selection
		// is set.
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	/** Picks the attribute in AttrTreeDialog. */
	private static void attr(Window w, String name) {
		click(Ui.find(w, JTree.class), name);
		Ui.button(w, "确定").doClick();
	}

	/**
	 * Returns the columns of index IDX_SCREW on PLATFORMBTM_SCREW. Rows of other indexes are
	 * skipped, and an absent index gives an empty list.
	 */
	private static List<String> indexColumns() throws Exception {
		List<String> columns = new ArrayList<String>();
		try (Connection c = Db.connect(); ResultSet rs = c.getMetaData().getIndexInfo(null, null, "PLATFORMBTM_SCREW", false, false)) {
			while (rs.next()) {
				if ("IDX_SCREW".equals(rs.getString("INDEX_NAME"))) columns.add(rs.getString("COLUMN_NAME"));
			}
		}
		return columns;
	}
}

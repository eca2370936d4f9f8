/*
 * Drives BtmPanel through its buttons, fields and tree the way a user would, then checks the
 * messages shown, the stored BtmItem and the columns of the type's table. Each test starts with
 * part, which has alternate lifecycle simple, its subtype screw, and document. The helpers select
 * a node by label, read table cells, read a table's columns through JDBC metadata and insert rows
 * into a type's table.
 */
package plm.vo.omd.btm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

import com.vci.rmip.logon.client.LogonApplication;

import plm.corba.btm.BTMServiceOperations;
import plm.corba.btm.BtmItem;
import plm.stubs.Db;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.ui.BtmClient;
import plm.vo.omd.btm.ui.BtmPanel;

public class BtmPanelTest {

	private BtmPanel panel;

	@Before
	public void start() throws Exception {
		Ui.freshData();
		BtmItem part = Ui.type("part", "", "weight");
		part.lifeCycles = new String[] { "simple" };
		// part is stored with alternate lifecycle simple so the lifecycle table has a row to show.
		BtmClient.getService().updateBtmItem(part);
		Ui.type("screw", "part", "code");
		Ui.type("document", "");
		Ui.run(() -> BtmClient.main(new String[0]));
		panel = BtmPanel.getInstance();
	}

	/**
	 * Rebuilds the tree so types added straight through the service appear in it.
	 */
	private void reload() throws Exception {
		Ui.run(() -> {
			panel.initBtmTree();
			panel.getBtmTree().updateUI();
		});
	}

	private void click(String field, Ui.Answer... answers) throws Exception {
		AbstractButton button = Ui.field(panel, field);
		Ui.run(button::doClick, answers);
	}

	private void text(String field, String text) throws Exception {
		((JTextField) Ui.field(panel, field)).setText(text);
	}

	/**
	 * An empty name selects row 0, which the later loop leaves alone unless some label is empty.
	 * getRowCount is re-read each pass because expanding a row adds rows after it. The last row
	 * whose label matches wins.
	 */
	private void select(String name) throws Exception {
		JTree tree = panel.getBtmTree();
		Ui.run(() -> {
			if (name.equals("")) tree.setSelectionRow(0);
			for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
			for (int i = 0; i < tree.getRowCount(); i++) {
				if (tree.getPathForRow(i).getLastPathComponent().toString().equals(name)) tree.setSelectionRow(i);
			}
		});
	}

	private List<String> rows(String field, int column) throws Exception {
		JTable table = Ui.field(panel, field);
		List<String> rows = new ArrayList<String>();
		// Example: rows("apTable", 1) on screw gives "code/screw"; with column 0 only the first
		// cell is kept.
		for (int i = 0; i < table.getRowCount(); i++) rows.add(table.getValueAt(i, 0) + (column > 0 ? "/" + table.getValueAt(i, column) : ""));
		return rows;
	}

	private static List<String> columns(String type) throws Exception {
		List<String> columns = new ArrayList<String>();
		// getColumns matches the table name exactly, and these tests expect it in upper case. A
		// table that does not exist yields an empty list, which the delete test relies on.
		try (Connection c = Db.connect(); ResultSet rs = c.getMetaData().getColumns(null, null,
				BtmProvider.getInstance().getBTMTableName(type).toUpperCase(), null)) {
			while (rs.next()) columns.add(rs.getString("COLUMN_NAME"));
		}
		return columns;
	}

	private static void insert(String type, String values) throws Exception {
		Db.execute("insert into " + BtmProvider.getInstance().getBTMTableName(type) + " " + values);
	}

	@Test
	public void viewShowsTheFormAttributesAndAlternateLifecycles() throws Exception {
		select("screw");
		assertEquals("screw", ((JTextField) Ui.field(panel, "tfName")).getText());
		assertEquals(Arrays.asList("code/screw", "weight/part"), rows("apTable", 1));
		// screw lists code as its own and weight as part's; part's alternate lifecycle comes from
		// start.
		select("part");
		assertEquals(Arrays.asList("simple"), rows("lcTable", 0));
	}

	@Test
	public void locateSelectsTheTypeOrSaysWhyNot() throws Exception {
		JTextField box = Ui.field(panel, "tfLocate");
		box.setText("screw");
		Ui.run(() -> Ui.button(panel, "定位").doClick());
		assertEquals("screw", panel.getBtmTree().getSelectionPath().getLastPathComponent().toString());
		box.setText(" ");
		// A blank box, fired through the text field's own action, gives 请输入业务类型. An unknown name
		// gives the braces message, and only the first lookup changes the selection.
		Ui.run(box::postActionEvent, Ui.yes());
		box.setText("nut");
		Ui.run(() -> Ui.button(panel, "定位").doClick(), Ui.yes());
		assertEquals(Arrays.asList("请输入业务类型", "{ nut }业务类型不存在"), Ui.messages);
	}

	@Test
	public void createStoresTheTypeWithItsTable() throws Exception {
		// The node selected before create becomes the parent, so bolt is created under part.
		select("part");
		click("btnCreate");
		text("tfName", "bolt");
		click("btnLCycle", Ui.pick("standard"));
		click("btnRevRuleName", Ui.pick("numeric"));
		click("btnImage", Ui.pick("part.png"));
		click("btnAdd", Ui.tick("确定", "code", "quantity"));
		// quantity is found by row rather than by an assumed position, then removed, so only code
		// is stored.
		int quantity = rows("apTable", 0).indexOf("quantity");
		((JTable) Ui.field(panel, "apTable")).setRowSelectionInterval(quantity, quantity);
		click("btnRemove");
		// The two messages asserted next come from saving the type and then creating its table.
		click("btnOK", Ui.yes(), Ui.yes());
		assertEquals(Arrays.asList("创建业务类型成功", "创建业务类型Table成功"), Ui.messages);
		BtmItem bolt = BtmClient.getService().getBtmItemByName("bolt");
		// With no URL base path, getImageURL gives images/ plus the picked name, so imageName
		// keeps that prefix.
		assertEquals("part/standard/numeric/images/part.png", bolt.fName + "/" + bolt.lifeCycle + "/" + bolt.revRuleName + "/" + bolt.imageName);
		assertArrayEquals(new String[] { "code" }, bolt.apNameArray);
		// The table holds the system OID and TS, part's WEIGHT and bolt's own CODE.
		assertTrue(columns("bolt").containsAll(Arrays.asList("OID", "TS", "WEIGHT", "CODE")));
		select("bolt");
		assertEquals("bolt", panel.getBtmTree().getSelectionPath().getLastPathComponent().toString());
		// A second row with the same OID must be rejected, which shows the primary key from
		// getAddPKSql is in place.
		Db.execute("insert into platformbtm_bolt (oid) values ('1')");
		try {
			Db.execute("insert into platformbtm_bolt (oid) values ('1')");
			throw new AssertionError("no primary key on OID");
		} catch (java.sql.SQLException expected) {
		}
	}

	@Test
	public void createRefusesBadInput() throws Exception {
		select("");
		click("btnCreate");
		// Each name trips one check in turn. "" is empty, bolt1 and "my part" are not letters
		// only, and the 19-letter name exceeds 18 (30 minus the 12 characters of platformbtm_).
		// "Part" is refused as existing although only part is stored. bolt passes every name check
		// and reaches the lifecycle check.
		for (String name : new String[] { "", "bolt1", "my part", "abcdefghijklmnopqrs", "Part", "bolt" }) {
			text("tfName", name);
			click("btnOK", Ui.yes());
		}
		// With a lifecycle given, the next refusal is the missing version rule, and nothing is
		// stored.
		text("tfLCycle", "standard");
		click("btnOK", Ui.yes());
		assertEquals(Arrays.asList("请输入业务类型名", "业务类型名只能为英文字母", "业务类型名只能为英文字母", "业务类型名长度不能超过18", "业务类型名已经存在",
				"请选择生命周期", "请设置版本号规则"), Ui.messages);
		assertFalse(BtmClient.getService().checkRowIsExists("bolt"));
	}

	@Test
	public void modifyChangesTheTypeAndTheColumnsOfItsSubtypes() throws Exception {
		// bolt, a subtype of screw, shows that column changes reach subtype tables too.
		Ui.type("bolt", "screw");
		select("screw");
		click("btnModify");
		text("tfLabel", "螺钉");
		// A cancelled parent choice leaves tfFName at part.
		click("btnFName", w -> Ui.button(w, "取消").doClick());
		assertEquals("part", ((JTextField) Ui.field(panel, "tfFName")).getText());
		Ui.type("nut", "");
		click("btnFName", w -> {
			JTree tree = Ui.find(w, JTree.class);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			for (int i = 0; i < root.getChildCount(); i++) {
				if (root.getChildAt(i).toString().equals("nut")) tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));
			}
			Ui.button(w, "确定").doClick();
		}, Ui.yes());
		// quantity is added, then row 0 is removed; row 0 is code here, since the stored list ends
		// as quantity alone.
		click("btnAdd", Ui.tick("确定", "quantity"));
		((JTable) Ui.field(panel, "apTable")).setRowSelectionInterval(0, 0);
		click("btnRemove");
		click("btnOK", Ui.yes(), Ui.yes(), Ui.yes());
		// The order of messages: parent change, column added, column dropped, then the type
		// update.
		assertEquals(Arrays.asList("继承类型修改成功", "增加业务类型Table列成功", "删除业务类型Table列成功", "修改业务类型成功"), Ui.messages);
		BtmItem screw = BtmClient.getService().getBtmItemByName("screw");
		assertEquals("螺钉/nut", screw.label + "/" + screw.fName);
		assertArrayEquals(new String[] { "quantity" }, screw.apNameArray);
		// Both screw and its subtype bolt gain QUANTITY and lose CODE.
		for (String type : new String[] { "screw", "bolt" }) {
			assertTrue(columns(type).contains("QUANTITY"));
			assertFalse(columns(type).contains("CODE"));
		}
	}

	@Test
	public void modifyKeepsColumnsHoldingDataAndRefusesLowerRevisionLevel() throws Exception {
		BtmItem screw = BtmClient.getService().getBtmItemByName("screw");
		// Level 1 with a numeric rule is stored so that lowering to level 0 can be refused.
		screw.revLevel = 1;
		screw.revRuleName = "numeric";
		screw.apNameArray = new String[] { "code", "quantity" };
		BtmClient.getService().updateBtmItem(screw);
		// The column is added directly so the table has QUANTITY to drop.
		Db.execute("alter table platformbtm_screw add(quantity number)");
		reload();
		// With nothing selected, each modify click is refused, giving the first two messages.
		click("btnModify", Ui.yes());
		click("btnModify", Ui.yes());
		select("screw");
		click("btnModify");
		((JRadioButton) Ui.field(panel, "rdLevel0")).setSelected(true);
		// Lowering from level 1 to not revisable is refused and the level 1 button is selected
		// again.
		click("btnOK", Ui.yes());
		assertTrue(((JRadioButton) Ui.field(panel, "rdLevel1")).isSelected());
		((JTable) Ui.field(panel, "apTable")).setRowSelectionInterval(0, 1);
		click("btnRemove");
		// A row with a value in code makes the type have instances, so only the empty QUANTITY may
		// be dropped.
		insert("screw", "(oid, code) values ('1', 'x')");
		// The working service is kept so it can be restored once the failure case is done.
		BTMServiceOperations server = BtmClient.getService();
		Ui.btmFails("getUnRemovableFields");
		// With getUnRemovableFields failing, the save is refused and both columns stay.
		click("btnOK", Ui.yes());
		assertTrue(columns("screw").containsAll(Arrays.asList("CODE", "QUANTITY")));
		Ui.service(BtmClient.class, "btmService", server);
		click("btnOK", Ui.yes(), Ui.yes(), Ui.yes());
		assertEquals(Arrays.asList("请选择要修改的业务类型", "请选择要修改的业务类型", "不能从一级变为不可修订", "修改业务类型失败",
				"业务类型已有实例, 只能删除没有数据的列", "删除业务类型Table列成功", "修改业务类型成功"), Ui.messages);
		// code stays in the type because its column holds data; only quantity is removed from both
		// the type and its table.
		assertArrayEquals(new String[] { "code" }, BtmClient.getService().getBtmItemByName("screw").apNameArray);
		assertTrue(columns("screw").contains("CODE"));
		assertFalse(columns("screw").contains("QUANTITY"));
	}

	@Test
	public void iconUnderAUrlBasePathIsShownAndKept() throws Exception {
		BtmItem screw = BtmClient.getService().getBtmItemByName("screw");
		screw.imageName = "images/part.png";
		BtmClient.getService().updateBtmItem(screw);
		reload();
		// A non-empty base path other than "." makes isTomcatPath true, so the icon is loaded from
		// this URL.
		LogonApplication.urlBasePath = new File("target/classes").toURI().toString();
		try {
			select("screw");
			assertNotNull(((JLabel) Ui.field(panel, "lblImage")).getIcon());
			click("btnModify");
			click("btnOK", Ui.yes());
		} finally {
			// Reset to "" so later tests use classpath paths again.
			LogonApplication.urlBasePath = "";
		}
		// Saving keeps the stored relative path rather than prefixing the base path.
		assertEquals("images/part.png", BtmClient.getService().getBtmItemByName("screw").imageName);
	}

	@Test
	public void parentCannotChangeOnceTheTypeHasInstances() throws Exception {
		// A row in screw's table makes it have instances, so choosing a new parent is refused
		// before any dialog opens.
		insert("screw", "(oid) values ('1')");
		select("screw");
		click("btnModify");
		click("btnFName", Ui.yes());
		assertEquals(Arrays.asList("该业务类型已有实例, 不能修改继承类型"), Ui.messages);
	}

	@Test
	public void deleteDropsALeafTypeUnlessItIsUsed() throws Exception {
		Ui.type("nut", "");
		Ui.type("washer", "");
		insert("washer", "(oid) values ('1')");
		reload();
		// part has a child, document is used by a link type in the stored data, and washer has a
		// row, so each is refused with its own message.
		for (String type : new String[] { "part", "document", "washer" }) {
			select(type);
			click("btnDelete", Ui.yes());
		}
		select("nut");
		// Deleting nut asks for confirmation, then drops its table and its record.
		click("btnDelete", Ui.yes(), Ui.yes(), Ui.yes());
		assertEquals(Arrays.asList("只能删除叶子节点", "该类型已被链接类型使用，禁止删除", "该类型已有实例，禁止删除",
				"确认是否删除业务类型\"nut\"", "删除table成功", "删除成功"), Ui.messages);
		assertFalse(BtmClient.getService().checkRowIsExists("nut"));
		assertTrue(columns("nut").isEmpty());
		// Four top-level types (part, document, nut, washer) less nut leaves three.
		assertEquals(3, panel.getBtmTree().getModel().getChildCount(panel.getBtmTree().getModel().getRoot()));
	}

	@Test
	public void attributeFilterKeepsMatchingNames() throws Exception {
		select("screw");
		text("tfFilter", "wei");
		Ui.run(() -> Ui.button(panel, "查询").doClick());
		// The filter wei keeps weight and drops code.
		assertEquals(Arrays.asList("weight"), rows("apTable", 0));
	}
}

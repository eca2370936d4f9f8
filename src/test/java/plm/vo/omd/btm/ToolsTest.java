/*
 * Exercises the panel's tool buttons: consistency check, view creation, type deletion, data
 * clearing, delete-all-types and model migration. Each test works on fresh data built with
 * Ui.type. It clicks a button inside Ui.run and answers the dialogs that open in order. It then
 * checks the outcome through table cells, the collected messages, the type tree, direct SQL, or
 * the names left in every module. The helpers flatten cells, items and result rows into
 * comma-joined strings, so one assertEquals covers a whole list.
 */
package plm.vo.omd.btm;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.vci.corba.common.VCIError;

import plm.bs.omd.lifecycle.client.LifeCycleStart;
import plm.bs.omd.linktype.common.LinkTypeProvider;
import plm.bs.omd.statepool.client.StatePoolStart;
import plm.bs.omd.versionrule.client.ClientStart;
import plm.corba.attribpool.AttribItemFilter;
import plm.corba.btm.BtmItem;
import plm.corba.enumManager.EnumItemFilter;
import plm.corba.lifecycle.LifeCyle;
import plm.stubs.Db;
import plm.stubs.XmlStore;
import plm.vo.omd.attribpool.ui.APClient;
import plm.vo.omd.btm.common.FileObjectType;
import plm.vo.omd.btm.ui.BtmClient;
import plm.vo.omd.btm.ui.BtmPanel;
import plm.vo.omd.enumManager.ui.EnumClient;

public class ToolsTest {

	/**
	 * Starts the client through its main method on the event thread and returns the panel's shared
	 * instance.
	 */
	private static BtmPanel open() throws Exception {
		Ui.run(() -> BtmClient.main(new String[0]));
		return BtmPanel.getInstance();
	}

	/** The values joined by ","; a checkbox as its state. */
	private static String column(JTable t, int col) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < t.getRowCount(); i++) {
			Object v = t.getValueAt(i, col);
			list.add(String.valueOf(v instanceof JCheckBox ? ((JCheckBox) v).isSelected() : v));
		}
		return String.join(",", list);
	}

	/**
	 * Reads each item's name field through XmlStore.field, so items of every module join the same
	 * way.
	 */
	private static String names(Object[] items) {
		List<String> list = new ArrayList<String>();
		for (Object o : items) list.add(XmlStore.field(o, "name"));
		return String.join(",", list);
	}

	/**
	 * Joins the first column of every row; no rows give an empty string.
	 */
	private static String query(String sql) throws Exception {
		List<String> list = new ArrayList<String>();
		try (Connection c = Db.connect(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next()) list.add(rs.getString(1));
		}
		return String.join(",", list);
	}

	@Test
	public void consistencyCheckListsAndRepairs() throws Exception {
		Ui.freshData();
		Ui.type("part", "", "code");
		// Three mismatches are staged here. part's code column is dropped, document's table keeps
		// a weight column its definition no longer names, and screw's table is dropped. The check
		// must list one row each for adding, removing and creating.
		Db.execute("alter table platformbtm_part drop column code");  // code: no column
		BtmItem doc = Ui.type("document", "", "code", "weight");
		doc.apNameArray = new String[] { "code" };  // weight: no definition
		BtmClient.getService().updateBtmItem(doc);
		Ui.type("screw", "");
		Db.execute("drop table platformbtm_screw");  // no table
		BtmPanel panel = open();
		Ui.run(() -> Ui.button(panel, "一致性检查").doClick(), w -> {
			JTable t = Ui.find(w, JTable.class);
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < 3; i++) rows.add(t.getValueAt(i, 0) + ":" + t.getValueAt(i, 1));
			// Sorting makes the assertion hold whatever order the check lists the rows in.
			rows.sort(null);
			assertEquals("[document:weight移除列, part:code增加列, screw:创建表]", rows.toString());
			Ui.button(w, "修复").doClick();
			assertEquals("已修复,已修复,已修复", column(t, 2));
			Ui.button(w, "关闭").doClick();
		}, Ui.yes());
		// The Ui.yes of the run above answers the warning that repair changes the database
		// structure. This second check finds nothing and shows only the box saying the tables
		// match the types.
		Ui.run(() -> Ui.button(panel, "一致性检查").doClick(), Ui.yes());
		assertEquals("[修复将改变数据库的结构, 数据库中的表结构与类型一致]", Ui.messages.toString());
	}

	@Test
	public void createViewThenDeleteAType() throws Exception {
		Ui.freshData();
		Ui.type("gear", "");
		Ui.type("part", "", "code");
		BtmPanel panel = open();
		// One view per type, named V_ plus the upper-case type name: gear and part give
		// V_GEAR,V_PART.
		Ui.run(() -> Ui.button(panel, "创建视图").doClick(), Ui.yes());
		assertEquals("V_GEAR,V_PART", query("select table_name from information_schema.views where table_schema = 'PUBLIC' order by 1"));
		Ui.run(() -> {
			TreeNode root = (TreeNode) panel.getBtmTree().getModel().getRoot();
			// Child 0 is gear here, as the confirm text shows. Its deletion asks once, then
			// reports the table drop and the deletion.
			panel.getBtmTree().setSelectionPath(new TreePath(new Object[] { root, root.getChildAt(0) }));
			Ui.button(panel, "删除").doClick();
		}, Ui.yes(), Ui.yes(), Ui.yes());
		assertEquals("[创建视图成功, 确认是否删除业务类型\"gear\", 删除table成功, 删除成功]", Ui.messages.toString());
		assertFalse(Db.tableExists("platformbtm_gear"));
	}

	@Test
	public void deleteDataClearsTheChosenTables() throws Exception {
		Ui.freshData();
		Ui.type("part", "", "code");
		LinkTypeProvider.getInstance().getService().getLinkTypes();
		// One row goes into part's table and one into the partdoc link table, so clearing shows as
		// both counts falling to 0.
		Db.execute("insert into platformbtm_part (oid) values ('1')", "insert into platformlt_partdoc (oid) values ('1')");
		BtmPanel panel = open();
		Ui.run(() -> Ui.button(panel, "删除数据").doClick(), w -> {
			JTable t = Ui.find(w, JTable.class);
			assertTrue(column(t, 1).matches("part,partdoc,platform_qt,.*,PLPROCESSTEMPLATE,.*,JBPM4_PROPERTY")
					&& column(t, 2).startsWith("业务类型,链接类型,-,"));
			Ui.button(w, "全选").doClick();
			assertTrue(column(t, 0).matches("true(,true)*"));
			((JCheckBox) t.getValueAt(1, 0)).setSelected(false);
			// After 全选 every box is true. Unticking row 1 and pressing 反选 inverts each box, giving
			// false,true,false,...; ticking rows 0 and 2 then leaves rows 0 to 2 chosen.
			Ui.button(w, "反选").doClick();
			assertTrue(column(t, 0).matches("false,true(,false)*"));
			((JCheckBox) t.getValueAt(0, 0)).setSelected(true);
			((JCheckBox) t.getValueAt(2, 0)).setSelected(true);
			Ui.button(w, "清除").doClick();
			// Rows 0 and 1 clear, row 2 (platform_qt) reports 失败, and the unchosen rows stay 未清除.
			// The column text doubles as the failure message.
			assertTrue(column(t, 3), column(t, 3).startsWith("成功,成功,失败,未清除,"));
			Ui.button(w, "关闭").doClick();
		}, Ui.yes(), Ui.yes());
		assertEquals("0,0", query("select count(*) from platformbtm_part union all select count(*) from platformlt_partdoc"));
	}

	@Test
	public void deleteAllTypesKeepsWhatTheKeptTypesUse() throws Exception {
		Ui.freshData();
		// The file data type gets attribute color, version rule numeric and lifecycle standard.
		// Ui.type also gives it, workitem (code) and part (weight) the simple lifecycle.
		BtmItem file = Ui.type(FileObjectType.FILE_DATA_TABLE, "", "color");
		file.revRuleName = "numeric";
		file.lifeCycles = new String[] { "standard" };
		BtmClient.getService().updateBtmItem(file);
		Ui.type("workitem", "", "code");
		Ui.type("part", "", "weight");
		BtmPanel panel = open();
		Ui.run(() -> Ui.button(panel, "删除全部类型").doClick(), w -> {
			Ui.button(w, "清除").doClick();
			// One 成功 per module the dialog clears, seven in all, as in the seven sections of left.
			assertEquals("成功,成功,成功,成功,成功,成功,成功", column(Ui.find(w, JTable.class), 1));
			Ui.button(w, "关闭").doClick();
		}, Ui.yes(), Ui.yes());
		TreeNode root = (TreeNode) panel.getBtmTree().getModel().getRoot();
		// Only the file data type and workitem remain in the tree; part is gone.
		assertEquals(FileObjectType.FILE_DATA_TABLE + ",workitem,2", root.getChildAt(0) + "," + root.getChildAt(1) + "," + root.getChildCount());
		// No link types are left, the attributes are code and color, and the enum color stays. The
		// lifecycles standard and simple stay, along with their states and version rule numeric.
		// part's weight attribute is removed.
		assertEquals(FileObjectType.FILE_DATA_TABLE + ",workitem||code,color|color|standard,simple|editing,reviewing,released|numeric", left());
	}

	/** What is left of each module, in the dialog's order. */
	private static String left() throws Exception {
		// Module sections are joined by "|" and names within one by ","; an empty module leaves an
		// empty section, as in "workitem||code".
		return names(BtmClient.getService().getAllBtmItem("")) + "|" + names(LinkTypeProvider.getInstance().getService().getLinkTypes())
				+ "|" + names(APClient.getService().getAttribItems(new AttribItemFilter(""), 0, 0))
				+ "|" + names(EnumClient.getService().getEmItems(new EnumItemFilter(""), 0, 0))
				+ "|" + names(LifeCycleStart.getService().getLifeCyles()) + "|" + names(StatePoolStart.getService().getStatePools())
				+ "|" + names(ClientStart.getService().getVersionRules());
	}

	@Test
	public void deleteAllTypesKeepsWhatAKeptTypeMayUseWhenALookupFails() throws Exception {
		Ui.freshData();
		BtmItem workitem = Ui.type("workitem", "", "color");
		workitem.revRuleName = "numeric";
		BtmClient.getService().updateBtmItem(workitem);
		Ui.type("part", "", "weight");
		BtmPanel panel = open();
		// The lifecycle lookup now throws, so the dialog cannot learn which lifecycles the kept
		// types use.
		Ui.service(LifeCycleStart.class, "service", new LifeCycleStart.Service() {
			public LifeCyle[] getLifeCyles() throws VCIError {
				throw new VCIError("test", new String[] { "the server is down" });
			}
		});
		Ui.run(() -> Ui.button(panel, "删除全部类型").doClick(), w -> {
			Ui.button(w, "清除").doClick();
			Ui.button(w, "关闭").doClick();
		}, Ui.yes(), Ui.yes());
		Ui.service(LifeCycleStart.class, "service", null);
		// With the lookup failing, every lifecycle and every state, obsolete included, survives.
		// part and its weight attribute still go.
		assertEquals("workitem||color|color|standard,simple|editing,reviewing,released,obsolete|numeric", left());
		// In the second round the BTM lookups by name and of attribute names fail, and nothing
		// further is removed.
		Ui.btmFails("getBtmItemByName", "getBtmApNameArray");
		Ui.run(() -> Ui.button(panel, "删除全部类型").doClick(), w -> {
			Ui.button(w, "清除").doClick();
			Ui.button(w, "关闭").doClick();
		}, Ui.yes(), Ui.yes());
		assertEquals("workitem||color|color|standard,simple|editing,reviewing,released,obsolete|numeric", left());
	}

	@Test
	public void modelMigrationWritesEveryModule() throws Exception {
		Ui.freshData();
		Ui.type("part", "", "code");
		BtmPanel panel = open();
		Ui.run(() -> Ui.button(panel, "模型迁移").doClick(), Ui.yes(), Ui.yes());
		// The second box is the migration report, one line of module:result per module.
		assertEquals("业务类型:成功\n链接类型:成功\n属性池:成功\n枚举:成功\n状态池:成功\n生命周期:成功\n版本规则:成功\n", Ui.messages.get(1));
		// one row per definition (names are unique), each with the user as creator and its XML as content
		for (String e : "plbtmtype 1,pllinktype 1,plattribute 6,plenum 1,pllifecycle 2,plversionrule 2,plstatepool 4".split(",")) {
			String[] tc = e.split(" ");
			// For "plattribute 6" both counts must be 6: the total rows, then the rows by tester
			// whose content contains name="<that row's name>", built with SQL's || concatenation.
			assertEquals(e, tc[1] + "," + tc[1], query("select count(*) from " + tc[0] + " union all select count(*) from " + tc[0]
					+ " where creator = 'tester' and content like '%name=\"' || name || '\"%'"));
		}
	}
}

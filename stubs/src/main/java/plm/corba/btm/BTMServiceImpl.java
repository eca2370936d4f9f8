package plm.corba.btm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.vci.corba.common.VCIError;

import plm.stubs.Db;
import plm.stubs.DefinitionStore;
import plm.stubs.XmlStore;
import plm.vo.omd.attribpool.ui.APClient;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.resource.Tool;

/**
 * Stand-in for the BTM server's servant: the business types are kept by XmlStore, their tables
 * live in the stand-in database.
 */
public class BTMServiceImpl implements BTMServiceOperations {

	private final DefinitionStore<BtmItem> store = new DefinitionStore<BtmItem>("btm", BtmItem.class, "plbtmtype");

	public BtmItem[] getAllBtmItem(String filter) {
		return store.matching(filter);
	}

	public BtmItem getBtmItemByName(String name) throws VCIError {
		BtmItem bt = find(store.list(), name);
		if (bt == null) throw new VCIError("btm", new String[] { "no business type " + name });
		return bt;
	}

	private static BtmItem find(List<BtmItem> list, String name) {
		for (BtmItem bt : list) {
			if (bt.name.equals(name)) return bt;
		}
		return null;
	}

	public boolean checkRowIsExists(String name) {
		for (BtmItem bt : store.list()) {
			if (bt.name.equalsIgnoreCase(name)) return true;
		}
		return false;
	}

	public boolean addBtmItem(BtmItem item) {
		if (checkRowIsExists(item.name)) return false;
		List<BtmItem> list = store.list();
		list.add(item);
		store.save(list);
		return true;
	}

	public boolean updateBtmItem(BtmItem item) {
		List<BtmItem> list = store.list();
		BtmItem old = find(list, item.name);
		if (old == null) return false;
		list.set(list.indexOf(old), item);
		store.save(list);
		return true;
	}

	public boolean deleteBtmItem(BtmItem item) {
		List<BtmItem> list = store.list();
		BtmItem old = find(list, item.name);
		if (old == null) return false;
		list.remove(old);
		store.save(list);
		return true;
	}

	public String[] getChildrenNames(String name) {
		List<String> names = new ArrayList<String>();
		List<BtmItem> list = store.list();
		List<String> parents = new ArrayList<String>(Arrays.asList(name));
		while (!parents.isEmpty()) {
			String parent = parents.remove(0);
			for (BtmItem bt : list) {
				if (bt.fName.equals(parent) && !names.contains(bt.name)) {
					names.add(bt.name);
					parents.add(bt.name);
				}
			}
		}
		return names.toArray(new String[0]);
	}

	/** The type and each of its ancestors, nearest first. */
	private List<BtmItem> chain(String name) {
		List<BtmItem> list = store.list();
		List<BtmItem> chain = new ArrayList<BtmItem>();
		for (BtmItem bt = find(list, name); bt != null && !chain.contains(bt); bt = find(list, bt.fName)) {
			chain.add(bt);
		}
		return chain;
	}

	public BtmAndApName[] getBtmAndApNameArray(String name) {
		List<BtmAndApName> result = new ArrayList<BtmAndApName>();
		for (BtmItem bt : chain(name)) result.add(new BtmAndApName(bt.name, bt.apNameArray));
		return result.toArray(new BtmAndApName[0]);
	}

	public String[] getBtmApNameArray(String name) {
		Set<String> names = new LinkedHashSet<String>();
		for (BtmItem bt : chain(name)) names.addAll(Arrays.asList(bt.apNameArray));
		return names.toArray(new String[0]);
	}

	public String[] getBTMNamesByAPName(String apName) {
		List<String> names = new ArrayList<String>();
		for (BtmItem bt : store.list()) {
			if (Arrays.asList(getBtmApNameArray(bt.name)).contains(apName)) names.add(bt.name);
		}
		return names.toArray(new String[0]);
	}

	public String[] getBTMNamesByLCyName(String lcName) {
		List<String> names = new ArrayList<String>();
		for (BtmItem bt : store.list()) {
			if (bt.lifeCycle.equals(lcName) || Arrays.asList(bt.lifeCycles).contains(lcName)) names.add(bt.name);
		}
		return names.toArray(new String[0]);
	}

	public String[] getBTMNamesByVerName(String verName) {
		List<String> names = new ArrayList<String>();
		for (BtmItem bt : store.list()) {
			if (bt.revRuleName.equals(verName)) names.add(bt.name);
		}
		return names.toArray(new String[0]);
	}

	public String[] getUnRemovableFields(String table, String[] fields) {
		List<String> names = new ArrayList<String>();
		for (String field : fields) {
			try (Connection c = Db.connect(); Statement s = c.createStatement();
					ResultSet rs = s.executeQuery("select count(*) from " + table + " where " + field + " is not null")) {
				if (rs.next() && rs.getInt(1) > 0) names.add(field);
			} catch (SQLException e) {
				// no such column: nothing to keep
			}
		}
		return names.toArray(new String[0]);
	}

	/** The table's columns less the system ones, lower case. */
	private List<String> columns(String table) throws SQLException {
		List<String> sys = Arrays.asList(BtmProvider.getInstance().getSysAbItems());
		List<String> columns = new ArrayList<String>();
		try (Connection c = Db.connect(); ResultSet rs = c.getMetaData().getColumns(null, null, table.toUpperCase(), null)) {
			while (rs.next()) {
				String column = rs.getString("COLUMN_NAME");
				if (!sys.contains(column.toUpperCase())) columns.add(column.toLowerCase());
			}
		}
		return columns;
	}

	public String[] btmConsistencyCheck() throws VCIError {
		List<String> result = new ArrayList<String>();
		try {
			for (BtmItem bt : store.list()) {
				String table = BtmProvider.getInstance().getBTMTableName(bt.name);
				if (!Db.tableExists(table)) {
					result.add(bt.name + "/DML_CREATE");
					continue;
				}
				List<String> columns = columns(table);
				List<String> add = new ArrayList<String>();
				for (String ap : getBtmApNameArray(bt.name)) {
					if (!columns.remove(ap.toLowerCase())) add.add(ap);
				}
				List<String> parts = new ArrayList<String>();
				if (!add.isEmpty()) parts.add(String.join(",", add) + "_ADD");
				if (!columns.isEmpty()) parts.add(String.join(",", columns) + "_DROP");
				if (!parts.isEmpty()) result.add(bt.name + "/DML" + String.join(";", parts));
			}
		} catch (SQLException e) {
			throw Db.error(e);
		}
		return result.toArray(new String[0]);
	}

	public String[] executeRepair(String[] entries) throws VCIError {
		List<String> result = new ArrayList<String>();
		for (String entry : entries) {
			String name = entry.substring(0, entry.indexOf("/DML"));
			String table = BtmProvider.getInstance().getBTMTableName(name);
			boolean addDone = false, dropDone = false, failed = false;
			for (String part : entry.substring(entry.indexOf("/DML") + 4).split(";")) {
				try {
					if (part.equals("_CREATE")) {
						Db.execute(BtmProvider.getInstance().getCreateBTMTableSql(getBtmItemByName(name)),
								BtmProvider.getInstance().getAddPKSql(name));
					} else if (part.endsWith("_ADD")) {
						String sql = "";
						for (String ap : part.substring(0, part.length() - 4).split(",")) {
							sql += Tool.getInstance().getAbSql(APClient.getService().getAttribItemByName(ap));
						}
						Db.execute("alter table " + table + " add(" + sql.substring(0, sql.lastIndexOf(",")) + ")");
						addDone = true;
					} else if (part.endsWith("_DROP")) {
						Db.execute("alter table " + table + " drop(" + part.substring(0, part.length() - 5) + ")");
						dropDone = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
			}
			if (!failed) result.add(name);
			else if (addDone) result.add(name + "_ADD");
			else if (dropDone) result.add(name + "_DROP");
		}
		return result.toArray(new String[0]);
	}

	public boolean createView() throws VCIError {
		try {
			for (BtmItem bt : store.list()) {
				String table = BtmProvider.getInstance().getBTMTableName(bt.name);
				if (Db.tableExists(table)) Db.execute("create or replace view v_" + bt.name + " as select * from " + table);
			}
			return true;
		} catch (SQLException e) {
			throw Db.error(e);
		}
	}

	public boolean truncateTable(String table) throws VCIError {
		return run("truncate table " + table);
	}

	public boolean deleteTable(String table) throws VCIError {
		return run("delete from " + table);
	}

	public boolean checkTable(String table, String ddl) throws VCIError {
		try {
			return Db.tableExists(table) || run(ddl);
		} catch (SQLException e) {
			throw Db.error(e);
		}
	}

	private static boolean run(String sql) throws VCIError {
		try {
			Db.execute(sql);
			return true;
		} catch (SQLException e) {
			throw Db.error(e);
		}
	}

	public boolean deleteBtsAndTables(BtmItem[] items) throws VCIError {
		for (BtmItem bt : items) {
			run("drop table if exists " + BtmProvider.getInstance().getBTMTableName(bt.name) + " cascade");
		}
		store.delete(items);
		return true;
	}

	public String getBTMData() {
		return XmlStore.toXml("btms", store.list());
	}

	public boolean xml2DB(String userName) throws VCIError {
		return store.xml2DB(userName);
	}
}

package plm.ddlTool.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import plm.corba.attribpool.AttribItem;
import plm.corba.btm.BtmItem;
import plm.stubs.Db;
import plm.stubs.XmlStore;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.resource.Tool;

/**
 * Stand-in for the DDL tool's client: runs DDL on the stand-in database and writes the DDL scripts
 * of the business types into the data folder.
 */
public class DDLToolClient {

	private static Service service;

	public static synchronized Service getService() {
		if (service == null) service = new Service();
		return service;
	}

	/** The DDL service. */
	public static class Service {

		/** Runs the statement; false, printing the error, when it fails. */
		public boolean executeUpdateOracle(String sql) {
			return batchExecuteUpdateOracle(new String[] { sql });
		}

		/** Runs the statements in one transaction; false, printing the error, when one fails. */
		public boolean batchExecuteUpdateOracle(String[] sqls) {
			String[] run = new String[sqls.length];
			for (int i = 0; i < sqls.length; i++) run[i] = cascadeDrop(sqls[i]);
			try {
				Db.execute(run);
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}

		public boolean hasInstanceOralce(String table) {
			return Db.hasRows(table);
		}

		/** Appends the statement to alter.sql in the data folder. */
		public void alterTableDDLOracle(String sql) {
			try {
				Files.write(new File(XmlStore.dataDir(), "alter.sql").toPath(), (sql + "\n").getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/** Writes btm_oracle.sql: one create table per business type. */
		public void generatorODDLForBt(String apXml, String btmXml) {
			writeScript("btm_oracle.sql", apXml, btmXml, true);
		}

		/** Writes btm_sqlserver.sql: one create table per business type. */
		public void generatorSDDLForBt(String apXml, String btmXml) {
			writeScript("btm_sqlserver.sql", apXml, btmXml, false);
		}

		/** A drop table takes the views on the table with it, as it does in Oracle. */
		private String cascadeDrop(String sql) {
			String s = sql.trim();
			while (s.endsWith(";")) s = s.substring(0, s.length() - 1).trim();
			String lower = s.toLowerCase();
			if (lower.matches("drop\\s+table\\s.*") && !lower.matches(".*\\scascade(\\s+constraints)?")) return s + " cascade";
			return sql;
		}

		private void writeScript(String file, String apXml, String btmXml, boolean oracle) {
			Map<String, AttribItem> aps = new HashMap<String, AttribItem>();
			if (apXml != null && !apXml.trim().equals("")) {
				for (AttribItem ap : XmlStore.fromXml(apXml, AttribItem.class)) aps.put(ap.name, ap);
			}
			List<BtmItem> bts = new ArrayList<BtmItem>();
			if (btmXml != null && !btmXml.trim().equals("")) bts = XmlStore.fromXml(btmXml, BtmItem.class);
			Map<String, BtmItem> byName = new HashMap<String, BtmItem>();
			for (BtmItem bt : bts) byName.put(bt.name, bt);

			StringBuilder out = new StringBuilder();
			for (BtmItem bt : bts) {
				List<String> cols = new ArrayList<String>();
				for (String sys : BtmProvider.getInstance().getSysAbItems()) cols.add(sysColumn(sys, oracle));
				for (String apName : apNames(bt, byName)) {
					AttribItem ap = aps.get(apName);
					if (ap == null) continue;
					String col = oracle ? oracleColumn(ap) : sqlServerColumn(ap);
					if (!col.equals("")) cols.add(col);
				}
				out.append("create table ").append(BtmProvider.getInstance().getBTMTableName(bt.name)).append(" (\n\t")
						.append(String.join(",\n\t", cols)).append("\n)").append(oracle ? ";" : "\ngo").append("\n\n");
			}
			try {
				Files.write(new File(XmlStore.dataDir(), file).toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/** The attribute names of the type, inherited ones (from the root down) first. */
		private List<String> apNames(BtmItem bt, Map<String, BtmItem> byName) {
			List<BtmItem> chain = new ArrayList<BtmItem>();
			Set<String> seen = new HashSet<String>();
			for (BtmItem t = bt; t != null && seen.add(t.name); t = byName.get(t.fName)) chain.add(0, t);
			List<String> names = new ArrayList<String>();
			for (BtmItem t : chain) {
				for (String name : t.apNameArray) {
					if (!names.contains(name)) names.add(name);
				}
			}
			return names;
		}

		private String sysColumn(String name, boolean oracle) {
			String upper = name.toUpperCase();
			if (upper.equals("OID")) return name + (oracle ? " varchar2(64) not null" : " nvarchar(64) not null");
			if (upper.endsWith("TIME") || upper.equals("TS")) return name + (oracle ? " timestamp" : " datetime");
			return name + (oracle ? " varchar2(64)" : " nvarchar(64)");
		}

		private String oracleColumn(AttribItem ap) {
			String sql = Tool.getInstance().getAbSql(ap);
			int comma = sql.lastIndexOf(",");
			return comma < 0 ? sql.trim() : sql.substring(0, comma);
		}

		private String sqlServerColumn(AttribItem ap) {
			String col = "[" + ap.name.toUpperCase() + "] ";
			String type = ap.vtDataType;
			if (type.equals("VTString")) return col + "nvarchar(" + otherInt(ap.other, "length", 50) + ")";
			if (type.equals("VTInteger")) return col + "int";
			if (type.equals("VTLong")) return col + "bigint";
			if (type.equals("VTDouble")) return col + "decimal(" + otherInt(ap.other, "length", 20) + ", " + otherInt(ap.other, "accuracy", 2) + ")";
			if (type.equals("VTBoolean")) return col + "nvarchar(8)";
			if (type.equals("VTDate") || type.equals("VTTime") || type.equals("VTDateTime")) return col + "datetime";
			if (type.equals("VTClob")) return col + "ntext";
			return col + "nvarchar(255)";
		}

		private int otherInt(String other, String key, int def) {
			try {
				String value = Tool.getInstance().getOtherValueByType(other, key);
				return value == null ? def : Integer.parseInt(value.trim());
			} catch (RuntimeException e) {
				return def;
			}
		}
	}
}

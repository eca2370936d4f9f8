package plm.vo.omd.btm.common;

import com.vci.corba.common.VCIError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import plm.corba.attribpool.AttribItem;
import plm.corba.btm.BtmItem;
import plm.vo.omd.attribpool.ui.APClient;
import plm.vo.omd.btm.resource.Tool;
import plm.vo.omd.btm.ui.BtmClient;

/**
 * Table names, DDL and export of business types. Lazily created singleton.
 */
public class BtmProvider {

	private static BtmProvider btmProvider = null;

	// 业务类型表名前缀
	private static final String TABLE_PREFIX = "platformbtm_";

	// Oracle表名的最大长度
	private static final int MAX_TABLE_NAME_LENGTH = 30;

	// 导出文件名
	public static final String EXP_FILE_NAME = "btm.exp";

	// 系统属性及其列定义, OID为主键
	private static final String[] SYS_AB_ITEMS = { "OID", "CREATOR", "CREATETIME", "LASTMODIFIER",
			"LASTMODIFYTIME", "TS" };
	private static final String[] SYS_AB_TYPES = { "VARCHAR2(64) NOT NULL", "VARCHAR2(64)", "TIMESTAMP",
			"VARCHAR2(64)", "TIMESTAMP", "TIMESTAMP" };

	private BtmProvider() {
	}

	public static BtmProvider getInstance() {
		if (btmProvider == null)
			btmProvider = new BtmProvider();
		return btmProvider;
	}

	public String getBTMTableName(String btmName) {
		return TABLE_PREFIX + btmName;
	}

	/**
	 * The longest type name whose table name still fits Oracle's 30 characters.
	 */
	public int getBtmNameMaxLength() {
		return MAX_TABLE_NAME_LENGTH - TABLE_PREFIX.length();
	}

	public String[] getSysAbItems() {
		return SYS_AB_ITEMS.clone();
	}

	/**
	 * The system columns, then one column per attribute of the type, its own and inherited.
	 */
	public String getCreateBTMTableSql(BtmItem item) {
		String sql = "create table " + getBTMTableName(item.name) + " (\n\t";
		for (int i = 0; i < SYS_AB_ITEMS.length; i++) {
			sql += SYS_AB_ITEMS[i] + " " + SYS_AB_TYPES[i] + ",\n\t";
		}
		try {
			AttribItem[] abItems = getBtAbItems(item.name);
			for (AttribItem abItem : abItems) {
				sql += Tool.getInstance().getAbSql(abItem);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return sql.substring(0, sql.lastIndexOf(",")) + ")";
	}

	public String getAddPKSql(String btmName) {
		return "alter table " + getBTMTableName(btmName) + " add constraint PK_" + btmName + " primary key (OID)";
	}

	/**
	 * indexAttr holds the index name and its comma-separated columns.
	 */
	public String getAddIndex(String btName, String[] indexAttr) {
		return "create index " + indexAttr[0] + " on " + getBTMTableName(btName) + " (" + indexAttr[1] + ")";
	}

	public String getDropIndex(String btName, String[] indexAttr) {
		return "drop index " + indexAttr[0];
	}

	/**
	 * The attributes of the type, its own and inherited.
	 */
	public AttribItem[] getBtAbItems(String btName) throws VCIError {
		String[] apNames = BtmClient.getService().getBtmApNameArray(btName);
		return APClient.getService().getAttribItemsByNames(apNames);
	}

	public List<String> parseArrayToList(String[] array) {
		List<String> list = new ArrayList<String>();
		for (String s : array) {
			list.add(s);
		}
		return list;
	}

	public List<Integer> parseArrayToList(int[] array) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i : array) {
			list.add(i);
		}
		return list;
	}

	/**
	 * Writes the types into the file EXP_FILE_NAME in dir.
	 */
	public boolean expData(String dir, BtmItem[] btmItems) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, EXP_FILE_NAME)))) {
			out.writeObject(btmItems);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the types that expData wrote; null when the file cannot be read.
	 */
	public BtmItem[] impData(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (BtmItem[]) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

package plm.corba.btm;

import com.vci.corba.common.VCIError;

/**
 * Stand-in for the BTM server's CORBA operations interface: the operations the module calls.
 */
public interface BTMServiceOperations {

	BtmItem[] getAllBtmItem(String filter) throws VCIError;

	BtmItem getBtmItemByName(String name) throws VCIError;

	boolean checkRowIsExists(String name) throws VCIError;

	boolean addBtmItem(BtmItem item) throws VCIError;

	boolean updateBtmItem(BtmItem item) throws VCIError;

	boolean deleteBtmItem(BtmItem item) throws VCIError;

	String[] getChildrenNames(String name) throws VCIError;

	BtmAndApName[] getBtmAndApNameArray(String name) throws VCIError;

	String[] getBtmApNameArray(String name) throws VCIError;

	String[] getBTMNamesByAPName(String apName) throws VCIError;

	String[] getBTMNamesByLCyName(String lcName) throws VCIError;

	String[] getBTMNamesByVerName(String verName) throws VCIError;

	String[] getUnRemovableFields(String table, String[] fields) throws VCIError;

	String[] btmConsistencyCheck() throws VCIError;

	String[] executeRepair(String[] entries) throws VCIError;

	boolean createView() throws VCIError;

	boolean truncateTable(String table) throws VCIError;

	boolean deleteTable(String table) throws VCIError;

	boolean checkTable(String table, String ddl) throws VCIError;

	boolean deleteBtsAndTables(BtmItem[] items) throws VCIError;

	String getBTMData() throws VCIError;

	boolean xml2DB(String userName) throws VCIError;
}

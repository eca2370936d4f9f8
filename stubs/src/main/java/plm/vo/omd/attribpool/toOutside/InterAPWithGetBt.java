package plm.vo.omd.attribpool.toOutside;

import java.util.ArrayList;

import org.jdesktop.swingx.JXTable;

/**
 * Stand-in for the attribute pool's outside interface that the business-type module implements:
 * who uses an attribute, syncing its columns, whether data exists, and a table of types.
 */
public interface InterAPWithGetBt {

	ArrayList<String> getUsedNameList(String abItemName);

	boolean alterAp(String apName);

	boolean hasInstance(String apName);

	JXTable getBtTable(String textValue);
}

package com.vci.base.ui.table;

import java.util.Hashtable;

/**
 * Stand-in for the platform's table row: the cell values keyed by column name.
 */
public class VCIBaseTableNode {

	public Hashtable<String, Object> htTable = new Hashtable<String, Object>();

	/** obj is the thing the row stands for; no caller reads it back, so it is not kept. */
	public VCIBaseTableNode(Object obj) {}

	/** Sets the value under name; null removes it. */
	public void setPropertyValueByName(String name, Object value) {
		if (value == null) htTable.remove(name);
		else htTable.put(name, value);
	}
}

package com.vci.base.ui.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Stand-in for the platform's table model: rows of VCIBaseTableNode whose values are keyed by the
 * column headers.
 */
public class VCIBaseTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String[] headers;
	private final Class<?>[] types;
	private final List<VCIBaseTableNode> rows = new ArrayList<VCIBaseTableNode>();

	public VCIBaseTableModel(String[] headers, Class<?>[] types) {
		this.headers = headers;
		this.types = types;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return headers.length;
	}

	@Override
	public String getColumnName(int column) {
		return headers[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column < types.length ? types[column] : Object.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return rows.get(row).htTable.get(headers[column]);
	}

	public VCIBaseTableNode getValueAt(int row) {
		return rows.get(row);
	}

	/** Inserts node at index, or appends it when index is past the end. */
	public void addRow(int index, VCIBaseTableNode node) {
		int at = Math.min(Math.max(index, 0), rows.size());
		rows.add(at, node);
		fireTableRowsInserted(at, at);
	}

	public void removeRow(int row) {
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}
}

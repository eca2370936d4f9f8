package com.vci.base.ui.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Stand-in for the platform's check box renderer: the cell value is a JCheckBox, shown as it is.
 */
public class CheckBoxRenderer implements TableCellRenderer {

	/** Shown for a cell that holds no JCheckBox yet. */
	private final JCheckBox empty = new JCheckBox();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		JCheckBox box = value instanceof JCheckBox ? (JCheckBox) value : empty;
		box.setHorizontalAlignment(SwingConstants.CENTER);
		box.setOpaque(true);
		box.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		box.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return box;
	}
}

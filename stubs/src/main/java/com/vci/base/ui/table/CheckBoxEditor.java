package com.vci.base.ui.table;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Stand-in for the platform's check box editor: the cell value is a JCheckBox. A click toggles
 * the editing box, and that state is copied into the cell's own JCheckBox, which is returned as
 * the new cell value.
 */
public class CheckBoxEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	/** The JCheckBox held in the cell being edited. */
	private JCheckBox cell = new JCheckBox();

	public CheckBoxEditor(JCheckBox checkBox) {
		super(checkBox);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		cell = value instanceof JCheckBox ? (JCheckBox) value : new JCheckBox();
		JCheckBox box = (JCheckBox) getComponent();
		box.setSelected(cell.isSelected());
		box.setOpaque(true);
		box.setBackground(table.getSelectionBackground());
		return box;
	}

	@Override
	public Object getCellEditorValue() {
		cell.setSelected(((JCheckBox) getComponent()).isSelected());
		return cell;
	}
}

package plm.vo.omd.attribpool.toOutside;

import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

import com.vci.base.ui.table.CheckBoxEditor;
import com.vci.base.ui.table.CheckBoxRenderer;
import com.vci.corba.common.VCIError;

import plm.corba.attribpool.AttribItem;
import plm.corba.attribpool.AttribItemFilter;
import plm.vo.omd.attribpool.ui.APClient;

/**
 * Stand-in for the attribute pool's picker table: a checkbox, then name, label and data type of
 * each pool attribute not already given.
 */
public class ApSelectTableForBtm extends JXTable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<String> given;

	private final DefaultTableModel model = new DefaultTableModel(new String[] { "", "属性名", "标签", "数据类型" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}
	};

	public ApSelectTableForBtm(ArrayList<String> given) {
		this.given = given == null ? new ArrayList<String>() : given;
		setModel(model);
		setSortable(false);
		TableColumn column = getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		initApTable2("");
	}

	/** Reloads the rows with the attributes whose names contain the filter. */
	public void initApTable2(String filter) {
		if (isEditing()) getCellEditor().cancelCellEditing();
		model.setRowCount(0);
		try {
			for (AttribItem item : APClient.getService().getAttribItems(new AttribItemFilter(filter == null ? "" : filter), 0, 0)) {
				if (given.contains(item.name)) continue;
				model.addRow(new Object[] { new JCheckBox(), item.name, item.label, item.vtDataType });
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
}

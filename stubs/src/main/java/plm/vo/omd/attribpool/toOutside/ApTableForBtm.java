package plm.vo.omd.attribpool.toOutside;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import com.vci.corba.common.VCIError;

import plm.corba.attribpool.AttribItem;
import plm.vo.omd.attribpool.ui.APClient;

/**
 * Stand-in for the attribute pool's read-only table of a business type's attributes: name, owning
 * type ("" for ones added in this session), label and data type.
 */
public class ApTableForBtm extends JXTable {

	private static final long serialVersionUID = 1L;

	public ApTableForBtm(HashMap<String, ArrayList<String>> nameMap) {
		DefaultTableModel model = new DefaultTableModel(new String[] { "属性名", "所属类型", "标签", "数据类型" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// The owning types come first, the ones added in this session ("" key) last.
		for (Map.Entry<String, ArrayList<String>> e : nameMap.entrySet()) {
			if (!e.getKey().equals("")) addRows(model, e.getKey(), e.getValue());
		}
		if (nameMap.containsKey("")) addRows(model, "", nameMap.get(""));
		setModel(model);
		setEditable(false);
		setSortable(false);
	}

	private void addRows(DefaultTableModel model, String owner, ArrayList<String> names) {
		if (names == null) return;
		for (String name : names) {
			String label = "";
			String type = "";
			try {
				AttribItem item = APClient.getService().getAttribItemByName(name);
				if (item != null) {
					label = item.label;
					type = item.vtDataType;
				}
			} catch (VCIError e) {
				e.printStackTrace();
			}
			model.addRow(new Object[] { name, owner, label, type });
		}
	}
}

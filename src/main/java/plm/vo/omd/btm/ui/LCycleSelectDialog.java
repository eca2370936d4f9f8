package plm.vo.omd.btm.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;

import plm.vo.omd.btm.toOutside.Datacenter;

/**
 * 生命周期选择对话框: the lifecycles in Datacenter less the given ones.
 */
public class LCycleSelectDialog extends ListSelectDialog<String> {

	private static final long serialVersionUID = 1L;

	public LCycleSelectDialog(List<String> given) {
		super("生命周期", getNames(given), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	private static List<String> getNames(List<String> given) {
		List<String> names = new ArrayList<String>();
		String[] lCyleNames = Datacenter.getInstance().getLCyleNames();
		if (lCyleNames != null) {
			for (String name : lCyleNames) {
				if (given == null || !given.contains(name))
					names.add(name);
			}
		}
		return names;
	}

	/**
	 * The first lifecycle chosen; null after Cancel or when none was chosen.
	 */
	public String getSelectName() {
		if (selected == null || selected.isEmpty())
			return null;
		return selected.get(0);
	}

	public List<String> getSelectNames() {
		return selected;
	}
}

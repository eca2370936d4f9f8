package plm.vo.omd.btm.ui;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ListSelectionModel;

import plm.vo.omd.btm.toOutside.Datacenter;

/**
 * 版本规则选择对话框: the version rules in Datacenter.
 */
public class RevisionSelectDialog extends ListSelectDialog<String> {

	private static final long serialVersionUID = 1L;

	public RevisionSelectDialog() {
		super("版本规则", Datacenter.getInstance().getRevNames() == null ? new ArrayList<String>()
				: Arrays.asList(Datacenter.getInstance().getRevNames()), ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * The rule chosen, "" after Cancel or when none was chosen.
	 */
	public String getSelectName() {
		if (selected == null || selected.isEmpty())
			return "";
		return selected.get(0);
	}
}

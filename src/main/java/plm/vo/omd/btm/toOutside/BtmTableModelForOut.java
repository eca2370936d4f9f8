/*
 * Table model for the business-type table, with six fixed columns (the first has a blank header)
 * and an edit switch. While initedFlag is false every cell is editable; once it is true, only
 * column 0 is.
 */
package plm.vo.omd.btm.toOutside;

import javax.swing.table.DefaultTableModel;

public class BtmTableModelForOut extends DefaultTableModel
{
	private static final long serialVersionUID = 2312520594407446673L;

	// 表頭數據信息
	private final String[] tableHeader =
	{ "", "\u4e1a\u52a1\u7c7b\u578b\u540d", "\u6807\u7b7e", "\u7236\u7c7b", "\u7248\u672c\u89c4\u5219", "\u751f\u547d\u5468\u671f" };

	// 初始化完成後只有第一列可編輯
	public boolean initedFlag = false;

	public BtmTableModelForOut()
	{
		super();
		setColumnCount(tableHeader.length);
		setColumnIdentifiers(tableHeader);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		if (initedFlag)
		{
			// 只有checkBox編輯
			if (column == 0)
				return true;
			return false;
		}
		else
		{
			return true;
		}
	}

	public void setInitFlag(boolean flag)
	{
		this.initedFlag = flag;
	}
}

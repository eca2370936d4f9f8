/*
 * Swing table that lists business types with a check-box column, leaving out the names passed at
 * construction. The constructor styles the table, installs the model and the column-0 check-box
 * editor and renderer, then calls initBtmTable. That method fetches items from the business-type
 * service and filters them through getRemainedBts before filling the rows.
 */
package plm.vo.omd.btm.toOutside;

import com.vci.base.ui.table.CheckBoxEditor;
import com.vci.base.ui.table.CheckBoxRenderer;
import com.vci.corba.common.VCIError;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import plm.corba.btm.BtmItem;
import plm.vo.omd.btm.ui.BtmClient;

public class BtmTableForOut extends JXTable
{

	private static final long serialVersionUID = -483194770273076948L;

	// 從Btm的數據字典中獲取所有的業務類型
	private BtmItem[] btmArray = null;

	// 各種屬性的參數設置
	private final int TABLE_HEADER_HEIGHT = 25;

	private final int ROW_HEIGHT = 30;

	// 自定義TableModel
	private BtmTableModelForOut model = new BtmTableModelForOut();

	// 不需要顯示的業務類型名稱
	private List<String> btNameList = null;

	public BtmTableForOut(List<String> btNameList,String textValue)
	{
		super();

		this.btNameList = btNameList;

		// 支持水平滾動條
		setHorizontalScrollEnabled(true);
		setAutoscrolls(true);
		setSortable(false);

		// 設置奇數偶數顏色不同
		setHighlighters(HighlighterFactory.createAlternateStriping());
		setRowHeight(ROW_HEIGHT);

		// 獲得表頭
		JTableHeader tableHeader = getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);

		// 設置model
		setModel(model);

		// 把第一列設為復選框
		TableColumn column = getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());

		// 初始化table
		initBtmTable(textValue);

	}

	/**
	 * 初始化業務類型的Table
	 * 
	 * @param textValue
	 * 
	 */
	public void initBtmTable(String textValue)
	{
		try
		{
			// Clears the table's child components; the rows are resized by setRowCount below and
			// then overwritten.
			removeAll();
			btmArray = BtmClient.getService().getAllBtmItem(textValue);
			BtmItem[] bts = getRemainedBts(btmArray);

			// 設置model的行數
			model.setRowCount(bts.length);
			// The model's flag is off while the cells are filled and set back on afterwards, which
			// leaves only column 0 editable for the user.
			model.setInitFlag(false);
			for (int i = 0; i < bts.length; i++)
			{
				BtmItem btmItem = bts[i];
				// Column 0 gets a fresh JCheckBox per row, and columns 1 to 5 take the item's
				// name, label, fName, revRuleName and lifeCycle.
				setValueAt(new JCheckBox(), i, 0);
				setValueAt(btmItem.name, i, 1);
				setValueAt(btmItem.label, i, 2);
				setValueAt(btmItem.fName, i, 3);
				setValueAt(btmItem.revRuleName, i, 4);
				setValueAt(btmItem.lifeCycle, i, 5);
			}

			model.setInitFlag(true);

			updateUI();

		}
		catch (VCIError e)
		{
			// On a service error the stack trace is printed and the table keeps whatever rows it
			// already had.
			e.printStackTrace();
		}

	}

	/**
	 * 獲取需要顯示的業務類型
	 * 
	 * @param btmArray
	 * @return
	 */
	private BtmItem[] getRemainedBts(BtmItem[] btmArray)
	{
		List<BtmItem> list = new ArrayList<BtmItem>();
		// A null or empty input gives an empty array, and with no exclusion list the input array
		// itself is returned unfiltered.
		if (btmArray != null && btmArray.length != 0)
		{

			if (btNameList != null && btNameList.size() != 0)
			{
				for (BtmItem bt : btmArray)
				{
					if (!btNameList.contains(bt.name))
					{
						list.add(bt);
					}
				}
			}
			else
			{
				return btmArray;
			}
		}
		return list.toArray(new BtmItem[0]);
	}
}

/*
 * Answers the attribute pool's questions about the business types that use an attribute: which
 * types use it and whether their tables hold rows. It also re-applies a changed attribute's column
 * definition to those tables. Failed remote lookups are rethrown as IllegalStateException, so
 * callers cannot mistake them for "unused" or "no rows". getBtTable hands out a business-type
 * table with nothing excluded.
 */
package plm.vo.omd.btm.toOutside;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdesktop.swingx.JXTable;

import plm.corba.attribpool.AttribItem;
import plm.ddlTool.client.DDLToolClient;
import plm.vo.omd.attribpool.toOutside.InterAPWithGetBt;
import plm.vo.omd.attribpool.ui.APClient;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.resource.Tool;
import plm.vo.omd.btm.ui.BtmClient;

/**
 * 
 * @ClassName: InterAPImpl
 * @Description: 品目物件模組“外部介面”：公用資訊-->品目屬性池-->品目屬性
 *
 */
public class InterAPImpl implements InterAPWithGetBt
{

	@Override
	public ArrayList<String> getUsedNameList(String abItemName)
	{
		String[] btNameArray = null;
		try
		{
			// 調用BtmService中的方法獲取引用該屬性的業務類型
			btNameArray = BtmClient.getService().getBTMNamesByAPName(abItemName);
		}
		catch (VCIError e)
		{
			// A failed lookup is no answer: an empty list would pass the attribute as unused.
			throw new IllegalStateException(e);
		}
		return Tool.getInstance().convertArrayToList(btNameArray);
	}

	/**
	 * 修改屬性後，同步修改引用該屬性的業務類型表中對應列的定義
	 * 
	 */
	@Override
	public boolean alterAp(String apName)
	{
		String[] btmNames = null;
		AttribItem abItem = null;
		try
		{

			abItem = APClient.getService().getAttribItemByName(apName);
		}
		catch (VCIError e1)
		{
			// Failing here is not "nothing to alter": the tables would stay out of step.
			throw new IllegalStateException(e1);
		}

		// A null item means there is no such attribute, and true is returned without touching any
		// table.
		if (abItem != null && !abItem.equals(""))
		{

			try
			{
				btmNames = BtmClient.getService().getBTMNamesByAPName(apName);
			}
			catch (VCIError e)
			{
				throw new IllegalStateException(e);
			}
			if (btmNames != null && btmNames.length > 0)
			{

				// 生成屬性對應的列定義
				String abSql = Tool.getInstance().getAbSql(abItem);
				// Cuts off the trailing ",\n\t" that getAbSql appends, leaving a clause such as
				// "NAME" VARCHAR2(50) to place inside modify( ... ).
				abSql = abSql.substring(0, abSql.lastIndexOf(","));
				ArrayList<String> btmNameList = Tool.getInstance().convertArrayToList(btmNames);
				for (Iterator<String> i = btmNameList.iterator(); i.hasNext();)
				{
					String btmName = i.next();

					String sql = "alter table " + BtmProvider.getInstance().getBTMTableName(btmName) + " modify( " + abSql + " )";
					// Each statement is run with executeUpdateOracle and then passed, with a
					// semicolon appended, to alterTableDDLOracle.
					DDLToolClient.getService().executeUpdateOracle(sql);
					DDLToolClient.getService().alterTableDDLOracle(sql+";");
				}
				// False is returned once tables were altered, and true when no business type uses
				// the attribute.
				return false;
			}
			else
			{
				return true;
			}
		}
		return true;
	}

	/**
	 * 判斷引用該屬性的業務類型表中是否已有數據
	 * 
	 * @param apName
	 * @return
	 */
	@Override
	public boolean hasInstance(String apName)
	{
		String[] btmNames = null;
		try
		{

			btmNames = BtmClient.getService().getBTMNamesByAPName(apName);
		}
		catch (VCIError e)
		{
			// A failed lookup is no answer: false would let a change go ahead on tables with rows.
			throw new IllegalStateException(e);
		}
		if (btmNames != null && btmNames.length != 0)
		{
			for (int i = 0; i < btmNames.length; i++)
			{
				String btmName = btmNames[i];
				// Stops at the first table that reports rows; if none does, or no type uses the
				// attribute, the answer is false.
				if (DDLToolClient.getService().hasInstanceOralce(BtmProvider.getInstance().getBTMTableName(btmName)))
					return true;
			}
		}
		else
		{
			return false;
		}

		return false;
	}

	@Override
	public JXTable getBtTable(String textValue)
	{
		// A null exclusion list shows every business type that matches textValue.
		return new BtmTableForOut(null,textValue);
	}

}

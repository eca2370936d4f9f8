package plm.vo.omd.btm.toOutside;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;

import plm.bs.omd.versionrule.client.itf.InterVer;
import plm.vo.omd.btm.resource.Tool;
import plm.vo.omd.btm.ui.BtmClient;

public class InterVerImpl implements InterVer
{

	@Override
	public ArrayList<String> getUsedNameList(String verName)
	{

		String[] btNameArray = null;
		try
		{
			// 調用BtmService中的方法獲取引用該版本規則的業務類型
			btNameArray = BtmClient.getService().getBTMNamesByVerName(verName);
		}
		catch (VCIError e)
		{
			// A failed lookup is no answer: an empty list would pass the version rule as unused.
			throw new IllegalStateException(e);
		}
		return Tool.getInstance().convertArrayToList(btNameArray);
	}
}

package plm.vo.omd.btm.toOutside;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;

import plm.bs.omd.lifecycle.client.itf.InterLCy;
import plm.vo.omd.btm.resource.Tool;
import plm.vo.omd.btm.ui.BtmClient;

public class InterLCyImpl implements InterLCy
{

	@Override
	public ArrayList<String> getUsedNameList(String lCyName)
	{
		String[] btNameArray = null;
		try
		{
			// 調用BtmService中的方法獲取引用該生命周期的業務類型
			btNameArray = BtmClient.getService().getBTMNamesByLCyName(lCyName);
		}
		catch (VCIError e)
		{
			// A failed lookup is no answer: an empty list would pass the lifecycle as unused.
			throw new IllegalStateException(e);
		}
		return Tool.getInstance().convertArrayToList(btNameArray);
	}

}

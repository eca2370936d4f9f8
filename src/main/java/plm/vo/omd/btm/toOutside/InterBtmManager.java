/*
 * Shared registry of InterBtm implementations, created on the first getInstance call.
 * getUsedNameList asks each registered implementation in order and joins their answers.
 */
package plm.vo.omd.btm.toOutside;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: InterBtmManager
 * @Description: 業務類型外部接口
 *
 */
public class InterBtmManager
{

	private static InterBtmManager interBtmManager = null;

	// 存放業務類型外部接口集合
	private List<InterBtm> interBtmList = new ArrayList<InterBtm>();

	private InterBtmManager()
	{}

	// 單例模式
	public static InterBtmManager getInstance()
	{
		if (interBtmManager == null)
			interBtmManager = new InterBtmManager();
		return interBtmManager;
	}

	/**
	 * 注入業務類型外部接口
	 * 
	 * @param interBtm
	 */
	public void registerInter(InterBtm interBtm)
	{
		// Adds without a duplicate check, so an implementation registered twice is asked twice.
		interBtmList.add(interBtm);
	}

	/**
	 * 獲取業務類型外部接口集合
	 * 
	 * @return
	 */
	public List<InterBtm> getInterAPList()
	{
		// Returns the registry's own list, so changes made to it alter what later lookups ask.
		return interBtmList;

	}

	/**
	 * 獲取業務類型引用的外部模組
	 * 
	 * @param btmName
	 * @return
	 */
	public List<String> getUsedNameList(String btmName)
	{
		// Returns null when nothing is registered, but an empty list when implementations exist
		// and none of them reports a name; duplicates across implementations are kept.
		if (interBtmList != null && interBtmList.size() >= 1)
		{

			List<String> nameList = new ArrayList<String>();

			for (int i = 0; i < interBtmList.size(); i++)
			{

				InterBtm interBtm = interBtmList.get(i);
				List<String> usedNameList = interBtm.getUsedNameList(btmName);
				if (usedNameList != null && usedNameList.size() > 0)
				{
					nameList.addAll(usedNameList);
				}
			}
			return nameList;
		}
		else
		{
			return null;
		}

	}

}

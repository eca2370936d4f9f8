/*
 * Holds one shared set of lifecycle names and version-rule names, created on the first getInstance
 * call. The setters keep the given arrays as they are, and the getters return them, or null until
 * they are set.
 */
package plm.vo.omd.btm.toOutside;

/**
 * 數據中心
 */
public class Datacenter
{
	private static Datacenter datacenter = null;

	private String[] lCyleNames = null;

	private String[] revNames = null;

	private Datacenter()
	{}

	/**
	 * 單例模式
	 * 
	 * @return
	 */
	public static Datacenter getInstance()
	{
		if (datacenter == null)
			datacenter = new Datacenter();
		return datacenter;
	}

	/**
	 * 注入生命周期
	 * 
	 * @param names
	 */
	public void setLCyleNames(String[] names)
	{
		lCyleNames = names;
	}

	public String[] getLCyleNames()
	{
		return lCyleNames;
	}

	/**
	 * 注入版本規則
	 * 
	 * @param names
	 */
	public void setRevNames(String[] names)
	{
		revNames = names;
	}

	public String[] getRevNames()
	{
		return revNames;
	}
}

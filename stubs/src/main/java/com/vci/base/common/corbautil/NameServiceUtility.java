package com.vci.base.common.corbautil;

import plm.corba.btm.BTMServiceImpl;

/**
 * Stand-in for the platform's naming service client: hands out the in-process servants by name.
 */
public class NameServiceUtility {

	private static BTMServiceImpl btmService;

	/** The flag of the real client is not needed here. */
	public NameServiceUtility(boolean flag) {}

	public void InitORBEnv() {}

	public void InitORB() {}

	public void InitNameContext() {}

	/** The servant registered under name; "btmService" is one shared BTMServiceImpl. */
	public Object getObjectByName(String name) throws Exception {
		if ("btmService".equals(name)) return btmService();
		throw new Exception("no servant registered under the name " + name);
	}

	private static synchronized BTMServiceImpl btmService() {
		if (btmService == null) btmService = new BTMServiceImpl();
		return btmService;
	}
}

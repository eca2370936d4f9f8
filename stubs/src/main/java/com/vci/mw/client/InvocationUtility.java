package com.vci.mw.client;

/**
 * Stand-in for the platform's client session: the user is the system property plm.user, else
 * user.name.
 */
public final class InvocationUtility {

	private InvocationUtility() {}

	public static Invocation getInvocation() {
		Invocation invocation = new Invocation();
		String user = System.getProperty("plm.user");
		if (user == null || user.isEmpty()) user = System.getProperty("user.name", "");
		invocation.userName = user;
		return invocation;
	}

	/** The logged-on session. */
	public static class Invocation {

		public String userName = "";
	}
}

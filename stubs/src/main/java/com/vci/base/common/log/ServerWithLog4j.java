package com.vci.base.common.log;

import java.util.logging.Logger;

/**
 * Stand-in for the platform's shared logger holder, backed by java.util.logging.
 */
public class ServerWithLog4j {

	public static Logger logger = Logger.getLogger("plm");
}

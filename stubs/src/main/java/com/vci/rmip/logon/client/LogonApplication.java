package com.vci.rmip.logon.client;

import javax.swing.JFrame;

/**
 * Stand-in for the platform's logon application: its main frame (null until set) and the base
 * path of images (system property plm.urlBasePath, else "").
 */
public class LogonApplication {

	public static JFrame frame;

	public static String urlBasePath = System.getProperty("plm.urlBasePath", "");
}

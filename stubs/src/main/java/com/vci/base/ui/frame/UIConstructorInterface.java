package com.vci.base.ui.frame;

import javax.swing.JPanel;

import com.vci.corba.common.VCIError;

/**
 * Stand-in for the platform's contract of a client module: set up, build its panel, tear down.
 */
public interface UIConstructorInterface {

	void init() throws VCIError;

	JPanel start() throws VCIError;

	void destory() throws VCIError;
}

package com.vci.base.ui.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Stand-in for the platform's message boxes.
 */
public class VCIOptionPane {

	/** An information message box over parent. */
	public static void showMessage(Component parent, String text) {
		JOptionPane.showMessageDialog(parent, text, "提示", JOptionPane.INFORMATION_MESSAGE);
	}
}

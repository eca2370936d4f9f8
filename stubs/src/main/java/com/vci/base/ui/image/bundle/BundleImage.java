package com.vci.base.ui.image.bundle;

import javax.swing.ImageIcon;

import com.vci.base.ui.swing.VCISwingUtil;

/**
 * Stand-in for the platform's image bundle: loads icons the same way as VCISwingUtil.
 */
public class BundleImage {

	public ImageIcon createImageIcon(String path) {
		return VCISwingUtil.createImageIcon(path);
	}
}

package com.vci.base.ui.swing;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Stand-in for the platform's Swing helpers: loads icons from the classpath or a file.
 */
public class VCISwingUtil {

	/**
	 * The image on the classpath under name (as given, then with a leading "/"), else the file of
	 * that path, else a blank transparent 16x16 icon.
	 */
	public static ImageIcon createImageIcon(String name) {
		if (name != null && !name.isEmpty()) {
			URL url = VCISwingUtil.class.getResource(name);
			if (url == null && !name.startsWith("/")) url = VCISwingUtil.class.getResource("/" + name);
			if (url != null) return new ImageIcon(url);
			if (new File(name).isFile()) return new ImageIcon(name);
		}
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}

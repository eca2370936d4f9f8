package plm.vo.omd.btm.ui;

import com.vci.base.ui.image.bundle.BundleImage;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import plm.vo.omd.btm.resource.ImageIconConfig;

/**
 * 图标选择对话框: the icons that imageIcon.properties lists, under images/. Singleton.
 */
public class ImageSelectDialog extends ListSelectDialog<String> {

	private static final long serialVersionUID = 1L;

	private static final String IMAGE_PATH = "images/";

	private static ImageSelectDialog imageSelectDialog = null;

	private ImageSelectDialog() {
		super("图标", Arrays.asList(ImageIconConfig.getProperty("imageIcon").split(";")),
				ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				label.setIcon(new BundleImage().createImageIcon(IMAGE_PATH + value));
				return label;
			}
		});
	}

	public static ImageSelectDialog getInstance() {
		if (imageSelectDialog == null)
			imageSelectDialog = new ImageSelectDialog();
		return imageSelectDialog;
	}

	/**
	 * Same rule as BtmPanel.basePathISURL: a base path other than "", null or "." is a URL.
	 */
	public boolean isTomcatPath() {
		String urlBasePath = LogonApplication.urlBasePath;
		return urlBasePath != null && !urlBasePath.equals("") && !urlBasePath.equals(".");
	}

	/**
	 * The icon picked: a URL under the base path, or a classpath path; "" when none was picked.
	 */
	public String getImageURL() {
		if (selected == null || selected.isEmpty())
			return "";
		String path = IMAGE_PATH + selected.get(0);
		return isTomcatPath() ? LogonApplication.urlBasePath + path : path;
	}
}

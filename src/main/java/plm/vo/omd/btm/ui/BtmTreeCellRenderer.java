/*
 * Picks the icon for each business type tree cell after DefaultTreeCellRenderer has set its text
 * and default look.
 */
package plm.vo.omd.btm.ui;

import com.vci.base.ui.swing.VCISwingUtil;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import plm.corba.btm.BtmItem;
import plm.vo.omd.btm.wrapper.BtmItemWrapper;

public class BtmTreeCellRenderer extends DefaultTreeCellRenderer {
	
	private static final long serialVersionUID = 998267915192603262L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                row, hasFocus);
        
        try {
        	// Runs on every render so that the tree takes part in tooltips.
        	ToolTipManager.sharedInstance().registerComponent(tree);
        	// If value is not a DefaultMutableTreeNode, the cast throws, the catch prints the
        	// exception, and the cell keeps the icon the superclass chose.
        	DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

        	String icon = "";
        	if (node == null || node.getUserObject() == null) {
        		icon = "house.png";
        	} else if (node.isRoot()) {
        		icon = "folder.png";
        	} else {
        		if (node.getUserObject() == null) {
        			icon = "house.png";
        		} else {
        			Object obj = node.getUserObject();
        			
        			// A business type node, wrapped or bare, shows the object icon, while a
        			// wrapper holding no item shows a folder.
        			if(obj instanceof BtmItemWrapper){
        				BtmItem btmItem = ((BtmItemWrapper)node.getUserObject()).btmItem;
        				if (btmItem == null) {
        					icon = "folder.png";
        				} else {
        					icon = "object.png";
        				}
        			}else if(obj instanceof BtmItem) {
        				BtmItem btmItem = (BtmItem) node.getUserObject();
        				if (btmItem == null) {
        					icon = "folder.png";
        				} else {
        					icon = "object.png";
        				}
        			} else {
        				// Any other user object shows a file icon when it has no children and a
        				// folder icon otherwise.
        				if (node.isLeaf()) {
        					icon = "file.png";
        				} else {
        					icon = "folder.png";
        				}
        			}

        		}
        	}

        	setIcon(VCISwingUtil.createImageIcon(icon));
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return this;
    }
}

/*
 * Opens SetIndexDialog for the type selected in the tree, passing the node's wrapper and the
 * type's name. With no selection, or a node that holds no BtmItemWrapper, it warns and opens
 * nothing.
 */
package plm.vo.omd.btm.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import plm.vo.omd.btm.wrapper.BtmItemWrapper;

/**
 * Opens the index dialog for the type selected in the tree.
 */
public class SetIndexActionListener implements ActionListener {

	private JTree btmTree;

	public SetIndexActionListener(JTree btmTree) {
		this.btmTree = btmTree;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
		if (node == null || !(node.getUserObject() instanceof BtmItemWrapper)) {
			JOptionPane.showMessageDialog(btmTree, "请选择业务类型", "无业务类型", JOptionPane.WARNING_MESSAGE);
			return;
		}
		new SetIndexDialog(node.getUserObject(), ((BtmItemWrapper) node.getUserObject()).btmItem.name);
	}
}

package com.vci.base.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Stand-in for the platform's tree node: the label is the user object, and obj the thing it
 * stands for.
 */
public class VCIBaseTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private final Object obj;

	public VCIBaseTreeNode(String label, Object obj) {
		super(label);
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}
}

package plm.grandright.client.utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Stand-in for the platform's tree walk: the nodes under root in postorder, children before
 * their parent.
 */
public class PostorderEnumeration implements Enumeration<TreeNode> {

	private final Iterator<TreeNode> nodes;

	public PostorderEnumeration(TreeNode root) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		collect(root, list);
		nodes = list.iterator();
	}

	private static void collect(TreeNode node, List<TreeNode> list) {
		for (int i = 0; i < node.getChildCount(); i++) collect(node.getChildAt(i), list);
		list.add(node);
	}

	@Override
	public boolean hasMoreElements() {
		return nodes.hasNext();
	}

	@Override
	public TreeNode nextElement() {
		return nodes.next();
	}
}

/*
 * Offers a modal tree of attributes, first those of the named business type and then the system
 * attributes, and records the one the user picks as an AttribItem. The constructor builds the tree
 * and buttons and then calls setVisible(true). Because the dialog is modal, the constructor
 * returns only after OK or Cancel disposes it, and the caller then reads getSelectAttribItem. OK
 * turns a system attribute, held as a plain String in its node, into a new AttribItem carrying
 * only that name, and hands business type attributes back as the fetched objects.
 */
package plm.vo.omd.btm.ui;

import com.vci.base.ui.swing.VCIOptionPane;
import com.vci.base.ui.tree.VCIBaseTreeModel;
import com.vci.base.ui.tree.VCIBaseTreeNode;
import com.vci.corba.common.VCIError;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;

import plm.corba.attribpool.AttribItem;
import plm.vo.omd.btm.common.BtmProvider;

public class AttrTreeDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private JButton okButton;
	private JButton cancelButton;
	private String btName;
	private Object selectTreeNodeObject;
	private JTree tree;
	/**
	 * Starts as null, so closing with the window button acts as Cancel and returns no item.
	 */
	private AttribItem selectAttribItem = null;
	
	public AttribItem getSelectAttribItem() {
		return selectAttribItem;
	}
	public void setSelectAttribItem(AttribItem selectAttribItem) {
		this.selectAttribItem = selectAttribItem;
	}
	/**
	 * Create the dialog.
	 */
	public AttrTreeDialog(String btName,Object selectTreeNodeObject) {
		super(LogonApplication.frame,true);
		this.btName=btName;
		this.selectTreeNodeObject = selectTreeNodeObject;
		initContent();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Called after setBounds in initContent, this centres the dialog on screen while keeping
		// its 374 by 593 size.
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	private void initContent()
	{
		setBounds(100, 100, 374, 593);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		JScrollPane js=new JScrollPane();
		tree = new JTree();
		try {
			tree.setModel(createTreeModel());
		} catch (VCIError e) {
			e.printStackTrace();
			// No attributes to offer, rather than JTree's sample nodes.
			tree.setModel(null);
		}
		contentPanel.setLayout(new BorderLayout());
		js.setViewportView(tree);
		contentPanel.add(js, BorderLayout.CENTER);

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("确定");
				buttonPane.add(okButton);
			}
			{
				cancelButton = new JButton("取消");
				buttonPane.add(cancelButton);
			}
		}
		
		initActionListener();
	}
	
	private void initActionListener() {
		okButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				VCIBaseTreeNode lastSelectedPathComponent = (VCIBaseTreeNode)tree.getLastSelectedPathComponent();
				// When the model was cleared after a failed fetch, the tree has no nodes, so this
				// check is all OK can reach.
				if(lastSelectedPathComponent==null)
				{
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择属性节点");
					return;
				}
				Object obj=lastSelectedPathComponent.getObj();
				if(obj instanceof String)
				{
					// The title node carries the object "root", so picking it is refused just like
					// picking nothing.
					if(String.valueOf(obj).equals("root"))
					{
						VCIOptionPane.showMessage(LogonApplication.frame, "请选择属性节点");
						return;
					}
					selectAttribItem=new AttribItem();
					// System attribute names are lowercased when the tree is built, so the name
					// set here is lowercase. A business type attribute is returned as fetched; for
					// example, an item named "Code" shows as "code" but comes back unchanged.
					selectAttribItem.name=String.valueOf(obj);
				}
				if(obj instanceof AttribItem)
				{
					selectAttribItem=(AttribItem)obj;
				}
				dispose();
			}
		});
		
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAttribItem=null;
				dispose();
			}
		});
		
	}
	private DefaultTreeModel createTreeModel() throws VCIError
	{
		// A VCIError from either fetch leaves createTreeModel and is caught in initContent.
		AttribItem []btAbItems=BtmProvider.getInstance().getBtAbItems(btName);
		String[] sysAbItems=BtmProvider.getInstance().getSysAbItems();
		VCIBaseTreeNode rootNode=new VCIBaseTreeNode("属性信息", "root");
		VCIBaseTreeModel treeModel=new VCIBaseTreeModel(rootNode);
		for(int i=0;i<btAbItems.length;i++)
		{
			VCIBaseTreeNode node =new VCIBaseTreeNode(btAbItems[i].name.toLowerCase(), btAbItems[i]);
			// Inserting at the current child count appends, so business type attributes keep their
			// fetched order and the system attributes follow them.
			treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
		}
		for(int i=0;i<sysAbItems.length;i++)
		{
			VCIBaseTreeNode node =new VCIBaseTreeNode( sysAbItems[i].toLowerCase(),sysAbItems[i].toLowerCase());
			treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
		}
		// The nodes were inserted through treeModel, but a new DefaultTreeModel over the same root
		// is returned, so it shows the same children.
		return new DefaultTreeModel(rootNode);
	}

}

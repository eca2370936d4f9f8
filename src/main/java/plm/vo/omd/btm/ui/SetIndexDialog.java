/*
 * A modal, full-screen dialog for viewing and editing the database indexes of one business type.
 * Each index is kept as a set of "indexobject" records, one per indexed attribute, and the tree on
 * the left shows one node per distinct index name. Clicking a node stores its name in indexName
 * and reloads the table through initData. Add and Remove only change the table; Save runs drop and
 * create statements through DDLToolClient and then replaces the index records, and "删除索引" drops
 * the index picked in the tree. After either write, the tree is rebuilt with createTreeModel.
 */
package plm.vo.omd.btm.ui;

import com.vci.base.ui.swing.VCIOptionPane;
import com.vci.base.ui.table.VCIBaseTableModel;
import com.vci.base.ui.table.VCIBaseTableNode;
import com.vci.base.ui.tree.VCIBaseTreeModel;
import com.vci.base.ui.tree.VCIBaseTreeNode;
import com.vci.corba.common.VCIError;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import plm.bs.bom.clientobject.ClientBusinessObject;
import plm.bs.bom.clientobject.ClientBusinessObjectOperation;
import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.constants.ObjectTool;
import plm.corba.attribpool.AttribItem;
import plm.ddlTool.client.DDLToolClient;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.server.delegate.QtServiceDelegate;
import plm.vo.omd.btm.common.BtmProvider;

/** 
* 描述: 索引设置对话框
*/ 

public class SetIndexDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private JTextField textIndexName;
	private JButton addIndexBtn;
	private JButton delIndexBtn;
	private JButton cancelButton;
	private JScrollPane scrollPane;
	private JTable indexTable;
	private VCIBaseTableModel indexTableModel;
	/**
	 * Row position passed to addRow; it goes up by one for every row added, here and in initData.
	 */
	private int tableIndex = 0;
	/**
	 * These header strings are also the keys under which each row node stores its values, so the
	 * table click handler can look fields up by header text.
	 */
	String[] columnHeaders = { "业务类型名称", "索引名称", "属性名称", "描述" };
	Class[] types = new Class[] { String.class, String.class, String.class, String.class };
	private JButton okButton;
	private JSplitPane splitPane;
	private JPanel panel_1;
	private JTree tree;
	/**
	 * Passed on unchanged to AttrTreeDialog when an attribute is chosen; this class does nothing
	 * else with it.
	 */
	private Object selectTreeNodeObject;
	/**
	 * Business type whose indexes are shown; it is the query key for the tree and is written into
	 * the drop and create statements and into new records.
	 */
	private String btName = "";
	/**
	 * Name of the index last clicked in the tree. It starts empty, so the first initData call
	 * loads no rows.
	 */
	private String indexName = "";
	private JLabel label;
	private JScrollPane scrollPane_1;
	private JTextArea descText;
	private JPanel panel_2;
	private JButton dropIndexBtn;
	
	/**
	 * The UI is built first, because initData and the listeners use indexTable, its model and the
	 * buttons. display() then resizes the dialog. Since the dialog is modal, setVisible(true)
	 * returns only after it is closed.
	 */
	public SetIndexDialog(Object selectTreeNodeObject,String btName) {
		super(LogonApplication.frame, true);
		this.selectTreeNodeObject = selectTreeNodeObject;
		this.btName = btName;

		initContent();
		initData();
		initActionListener();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		display();
		setVisible(true);
	}
	
	/**
	 * Replaces the bounds set in initContent: the window is placed at the top-left and sized to
	 * the full screen width, with the height reduced by the bottom screen inset so it stays above
	 * a taskbar.
	 */
	private void display() {
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(
				LogonApplication.frame.getGraphicsConfiguration());
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation(0, 0);
		this.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight() - screenInsets.bottom));
	}

	private void initContent() {
		setTitle("索引信息窗口");
		setBounds(100, 100, 761, 627);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		//初始化表格模型
		indexTableModel = new VCIBaseTableModel(columnHeaders, types);
		
		splitPane = new JSplitPane();
		contentPanel.add(splitPane, BorderLayout.CENTER);
		
		panel_1 = new JPanel();
		splitPane.setRightComponent(panel_1);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		JPanel infoPanel = new JPanel();
		panel_1.add(infoPanel, BorderLayout.NORTH);
		GridBagLayout gbl_infoPanel = new GridBagLayout();
		// Fixed widths for the label column and the field column; the trailing zero width and
		// Double.MIN_VALUE weight follow the usual GridBagLayout pattern for ending the grid.
		gbl_infoPanel.columnWidths = new int[]{350, 571, 0};
		gbl_infoPanel.rowHeights = new int[]{26, 147, 0};
		gbl_infoPanel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_infoPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		infoPanel.setLayout(gbl_infoPanel);
		
		JLabel lblIndexName = new JLabel("索引名称");
		GridBagConstraints gbc_lblIndexName = new GridBagConstraints();
		gbc_lblIndexName.anchor = GridBagConstraints.EAST;
		gbc_lblIndexName.fill = GridBagConstraints.VERTICAL;
		gbc_lblIndexName.insets = new Insets(0, 0, 5, 5);
		gbc_lblIndexName.gridx = 0;
		gbc_lblIndexName.gridy = 0;
		infoPanel.add(lblIndexName, gbc_lblIndexName);
		
		textIndexName = new JTextField();
		GridBagConstraints gbc_textIndexName = new GridBagConstraints();
		gbc_textIndexName.fill = GridBagConstraints.BOTH;
		gbc_textIndexName.insets = new Insets(0, 0, 5, 0);
		gbc_textIndexName.gridx = 1;
		gbc_textIndexName.gridy = 0;
		infoPanel.add(textIndexName, gbc_textIndexName);
		textIndexName.setColumns(10);
		
		label = new JLabel("描述");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.fill = GridBagConstraints.VERTICAL;
		gbc_label.insets = new Insets(0, 0, 0, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 1;
		infoPanel.add(label, gbc_label);
		
		scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 1;
		gbc_scrollPane_1.gridy = 1;
		infoPanel.add(scrollPane_1, gbc_scrollPane_1);
		descText = new JTextArea("", 0, 50);
		scrollPane_1.setViewportView(descText);
		
		JPanel panel = new JPanel();
		panel_1.add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));

		JPanel controlPanel = new JPanel();
		panel.add(controlPanel, BorderLayout.NORTH);
		addIndexBtn = new JButton("增加");
		
		controlPanel.add(addIndexBtn);
		
		delIndexBtn = new JButton("删除");
		
		controlPanel.add(delIndexBtn);
		
		JPanel indexTablePanel = new JPanel();
		panel.add(indexTablePanel, BorderLayout.CENTER);
		indexTablePanel.setLayout(new BorderLayout(0, 0));
		
		scrollPane = new JScrollPane();
		indexTablePanel.add(scrollPane, BorderLayout.CENTER);
		
		indexTable = new JTable();
		// A small preferred viewport size; the table still fills the centre of its BorderLayout
		// panel.
		indexTable.setPreferredScrollableViewportSize(new Dimension(200, 30));
		indexTable.setModel(indexTableModel);
		scrollPane.setViewportView(indexTable);
		
		tree = new JTree();
		try {
			tree.setModel(createTreeModel());
		} catch (VCIError e) {
			e.printStackTrace();
			// No indexes to offer, rather than JTree's sample nodes.
			tree.setModel(null);
		}
		splitPane.setLeftComponent(tree);
		// The tree gets one fifth of the screen width, for example 384 pixels on a 1920-pixel-wide
		// screen.
		splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 5);
		
		panel_2 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_2.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		contentPanel.add(panel_2, BorderLayout.NORTH);
		
		dropIndexBtn = new JButton("删除索引");
		panel_2.add(dropIndexBtn);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		okButton = new JButton("保存");
		buttonPane.add(okButton);
		
		cancelButton = new JButton("关闭");
		buttonPane.add(cancelButton);
	}
	
	/**
	 * Builds one child per distinct indexname among the type's records, in query order. Each child
	 * holds the first record found with that name. For example, records (idx_a, name), (idx_a,
	 * code) and (idx_b, code) give two children, idx_a and idx_b. The VCIBaseTreeModel is used
	 * only to insert the children; the returned model is a new DefaultTreeModel over the same
	 * root. A query failure propagates to the caller.
	 */
	private DefaultTreeModel createTreeModel() throws VCIError {
		List<BusinessObject> businessObjects = getBos(btName);
		// The root is built with "root" as its second argument; the tree click handler compares
		// getObj() with that value to reject clicks on the root.
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode("索引信息", "root");
		VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
		List<String> indexNameList = new ArrayList<String>();
		for (int i = 0; i < businessObjects.size(); i++) {
			BusinessObject businessObject = businessObjects.get(i);
			if (!indexNameList.contains(ObjectTool.getBOAttributeValue(businessObject, "indexname"))) {
				indexNameList.add(ObjectTool.getBOAttributeValue(businessObject, "indexname"));
				VCIBaseTreeNode node = new VCIBaseTreeNode(ObjectTool.getBOAttributeValue(businessObject, "indexname"), businessObject);
				treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
			}
		}
		return new DefaultTreeModel(rootNode);
	}

	private void initActionListener() {
		// Drops the index named by the last tree selection, not by the text field. The statement
		// runs only if records with that name exist. If it fails, the records are kept and the
		// handler returns without refreshing the tree. If it succeeds, each record is read back by
		// oid and deleted.
		dropIndexBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
				try {
					List<String> oidList = getBo(indexName);
					if (oidList != null && oidList.size() > 0) {
						String[] indexAttr = new String[] { indexName };
						String dropIndex = BtmProvider.getInstance().getDropIndex(btName, indexAttr);
						boolean alterFlag = DDLToolClient.getService().executeUpdateOracle(dropIndex);
						if (!alterFlag){
							VCIOptionPane.showMessage(LogonApplication.frame, "删除索引失败");
							return;
						}else{
							VCIOptionPane.showMessage(LogonApplication.frame, "删除索引成功");
						}
						for (int i = 0; i < oidList.size(); i++) {
							String oid = oidList.get(i);
							ClientBusinessObject bo = cboo.readBusinessObjectById(oid, "indexobject");
							cboo.deleteBuinessObject(bo);
						}
					}
				} catch (VCIError e1) {
					e1.printStackTrace();
					VCIOptionPane.showMessage(LogonApplication.frame, "删除索引失败");
					return;
				}
				//刷树
				try {
					tree.setModel(createTreeModel());
				} catch (VCIError e1) {
					e1.printStackTrace();
				}
				tree.updateUI();
			}
		});
		
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// A click on empty tree space leaves no selected node, so nothing happens.
				DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				if (selectionNode == null) {
					return;
				}
				Object userObject = selectionNode.getUserObject();
				// Only nodes whose user object is a String change indexName. Any other node leaves
				// the previous name in place, but the table is still reloaded below.
				if(userObject instanceof String){
					if(String.valueOf(((VCIBaseTreeNode) selectionNode).getObj()).equals("root")){
						VCIOptionPane.showMessage(LogonApplication.frame, "请选择索引节点");
						return;
					}
					indexName = String.valueOf(selectionNode.getUserObject());
				}
				// Reloads the table for the chosen index, then locks the name field if the index
				// has rows.
				initData();
				setTextEditable();
			}
		});
		// Save works on the name in the text field. With an empty table it drops that index and
		// deletes its records. Otherwise it replaces the index with one built from the table rows.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String textIndex = textIndexName.getText();
				int rowCount = indexTable.getRowCount();
				ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
				List<ClientBusinessObject> boList = new ArrayList<ClientBusinessObject>();
				StringBuffer sb = new StringBuffer();
				
				if(rowCount <=0){
					//如果没有属性则删除
					try {
						// Same steps as the drop button, keyed by the typed name. If no records
						// exist, no statement runs.
						List<String> oidList = getBo(textIndex);
						if (oidList != null && oidList.size() > 0) {
							String[] indexAttr = new String[] { textIndex };
							String dropIndex = BtmProvider.getInstance().getDropIndex(btName, indexAttr);
							boolean alterFlag = DDLToolClient.getService().executeUpdateOracle(dropIndex);
							if (!alterFlag){
								VCIOptionPane.showMessage(LogonApplication.frame, "删除索引失败");
								return;
							}else{
								VCIOptionPane.showMessage(LogonApplication.frame, "删除索引成功");
							}
							for (int i = 0; i < oidList.size(); i++) {
								String oid = oidList.get(i);
								ClientBusinessObject bo = cboo.readBusinessObjectById(oid, "indexobject");
								cboo.deleteBuinessObject(bo);
							}
						}
					} catch (VCIError e1) {
						e1.printStackTrace();
						VCIOptionPane.showMessage(LogonApplication.frame, "删除索引失败");
						return;
					}
				}else{
					//保存索引
					try {
						//先删除同名的原有索引
						List<String> oidList = getBo(textIndex);
						String[] oldindexAttr = new String[] { textIndex };
						String dropIndex = BtmProvider.getInstance().getDropIndex(btName, oldindexAttr);
						DDLToolClient.getService().executeUpdateOracle(dropIndex);
						
						//按表格中的属性创建索引
						for (int i = 0; i < rowCount; i++) {
							ClientBusinessObject bo = cboo.createBusinessObject("indexobject");
							bo.setAttributeValue("typename", btName);
							bo.setAttributeValue("indexname", textIndex);
							String attrName = indexTable.getValueAt(i, 2).toString();
							bo.setAttributeValue("attrname", attrName);
							String description = indexTable.getValueAt(i, 3).toString();
							bo.setDescription(description);
							sb.append(attrName);
							if (i < rowCount - 1){
								sb.append(",");
							}
							boList.add(bo);
						}
						String[] indexAttr = new String[] { textIndex,sb.toString() };
						String createIndexSql = BtmProvider.getInstance().getAddIndex(btName, indexAttr);
						boolean alterFlag = DDLToolClient.getService().executeUpdateOracle(createIndexSql);
						if (!alterFlag){
							// The old index is created again from its records, which are kept.
							StringBuffer oldAttrs = new StringBuffer();
							// Reads the still-stored old records again and joins their attribute
							// names the same way. When the name had no records, oldAttrs stays
							// empty and no create statement is sent.
							for (BusinessObject old : getIndexBos(textIndex)) {
								oldAttrs.append(oldAttrs.length() > 0 ? "," : "").append(ObjectTool.getBOAttributeValue(old, "attrname"));
							}
							if (oldAttrs.length() > 0)
								DDLToolClient.getService().executeUpdateOracle(BtmProvider.getInstance().getAddIndex(btName, new String[] { textIndex, oldAttrs.toString() }));
							VCIOptionPane.showMessage(LogonApplication.frame, "创建索引失败");
							return;
						}else{
							VCIOptionPane.showMessage(LogonApplication.frame, "创建索引成功");
						}
						//删除原有Bo
						if (oidList != null && oidList.size() > 0) {
							for (int i = 0; i < oidList.size(); i++) {
								String oid = oidList.get(i);
								ClientBusinessObject bo = cboo.readBusinessObjectById(oid, "indexobject");
								cboo.deleteBuinessObject(bo);
							}
						}
						// The old records are deleted and the new ones saved only after the create
						// statement succeeds.
						cboo.batchSaveCreateBuinessObject(boList.toArray(new ClientBusinessObject[boList.size()]));
					} catch (VCIError e1) {
						e1.printStackTrace();
						VCIOptionPane.showMessage(LogonApplication.frame, "创建索引失败");
						return;
					}
				}
				//刷树
				try {
					tree.setModel(createTreeModel());
				} catch (VCIError e1) {
					e1.printStackTrace();
				}
				tree.updateUI();
			}
		});
		
		// Closes the dialog; pending table edits are discarded.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		// Adds one attribute row to the table. The name is checked first, so every row carries a
		// name that passed validation.
		addIndexBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String textIndex = textIndexName.getText();
				// An empty name would also fail the pattern below; this check comes first so the
				// user gets a separate message.
				if(textIndex.isEmpty()){
					VCIOptionPane.showMessage(LogonApplication.frame, "请填写索引名称！");
					return;
				}
				// The name must be a lowercase letter followed by any mix of lowercase letters,
				// digits and underscores. "idx_part1" passes, while "Idx", "1idx" and "idx-a" are
				// rejected.
				Pattern pt = Pattern.compile("[a-z][_a-z0-9]*");
				Matcher matcher = pt.matcher(textIndex);
				if(!matcher.matches()){
				    VCIOptionPane.showMessage(LogonApplication.frame, "索引名称格式不对，请填写以小写字母开头的字符串！");
					return;
				}
				if(textIndex.length()>30){
					VCIOptionPane.showMessage(LogonApplication.frame, "索引名称长度不能超过30！");
					return;
				}
				//弹出属性选择窗口供用户选择
				AttrTreeDialog atdia = new AttrTreeDialog(btName,selectTreeNodeObject);
				// If the attribute dialog returns no item, no row is added.
				AttribItem selectAttribItem = atdia.getSelectAttribItem();
				if (selectAttribItem != null) {
					VCIBaseTableNode vciBaseTableNode = new VCIBaseTableNode(new String());
					// Columns 0 to 3 hold the business type, the index name, the chosen
					// attribute's name and the current description text. The description is copied
					// into every row added.
					vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(0), btName);
					vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(1), textIndexName.getText());
					vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(2), selectAttribItem.name);
					vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(3), descText.getText());
					indexTableModel.addRow(tableIndex++, vciBaseTableNode);
					indexTable.setModel(indexTableModel);
					indexTable.updateUI();
					// With at least one row present, the name field is locked so later rows keep
					// the same index name.
					setTextEditable();
				}
			}
		});
		
		// Removes only the selected table row; nothing is stored until Save. Removing the last row
		// unlocks the name field again.
		delIndexBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				int selectedRow = indexTable.getSelectedRow();
				int rowCount = indexTable.getRowCount();
				if (rowCount == 0){
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据");
					return;
				}
				if (selectedRow == -1) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据");
					return;
				}
				indexTableModel.removeRow(selectedRow);
				indexTable.setModel(indexTableModel);
				indexTable.updateUI();
				setTextEditable();
			}
		});
		
		// Copies the clicked row's index name and description back into the text fields. Values
		// are matched by header text and cast to String, so every stored value must be a String.
		indexTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				
				int selectedRow = indexTable.getSelectedRow();
				if (selectedRow < 0) {
					return;
				}
				VCIBaseTableNode valueAt = indexTableModel.getValueAt(selectedRow);
				Hashtable<String, Object> htTable = valueAt.htTable;
				Iterator<Map.Entry<String, Object>> iter = htTable.entrySet().iterator();
				while(iter.hasNext()){
					Map.Entry<String, Object>  entry = iter.next();
					String key = entry.getKey();
					String value = (String) entry.getValue();
					if(key.equals(columnHeaders[1])){
						textIndexName.setText(value);
					}
					if(key.equals(columnHeaders[3])){
						descText.setText(value);
					}
				}
				setTextEditable();
			}
		});
		
	}
	
    /** 
    * @Title: setTextEditable 
    * @Description: 设置文本编辑控制
    * @return void    返回类型 
    */ 
    private void setTextEditable() {
		// The name field can be edited only while the table is empty, so all rows in one save
		// share one index name.
		int rowCount = indexTable.getRowCount();
		if(rowCount > 0){
			textIndexName.setEditable(false);
		}else{
			textIndexName.setEditable(true);
		}
	}
    
    /** 
    * @Title: getBo 
    * @Description: 根据索引名称查找索引对象的oid
    * @param indexName
    * @return List<String>    返回类型 
    * @throws VCIError
    */ 
    private List<String> getBo(String indexName) throws VCIError {
		// Returns the oids of every indexobject record whose indexname equals the argument, or an
		// empty list when none match. The condition is built from a one-entry map through
		// Tool.getCondition, and query errors are thrown as VCIError.
		List<String> indexNameList = new ArrayList<String>();
		 
		QueryTemplate qtl = new QueryTemplate();
		@SuppressWarnings("rawtypes")
		List list = new ArrayList();
		list.add("*");
		qtl.setBtmType("indexobject");
		qtl.setClauseList(list);
		qtl.setId("p");
		qtl.setType("btm");
		qtl.setRightFlag(false);
		@SuppressWarnings("rawtypes")
		Map map = new HashMap();
		map.put("indexname", indexName);
		Condition condition  = Tool.getCondition(map);
		qtl.setCondition(condition);
		BusinessObject[] findBTMObjects = QtServiceDelegate.getInstance().findBTMObjects(qtl.getId(), Tool.qtTOXMl(qtl).asXML());
		for (int i = 0; i < findBTMObjects.length; i++) {
			String oid = findBTMObjects[i].oid;
			indexNameList.add(oid);
		}
		return indexNameList;
	}
    
    /** 
    * @Title: getIndexBos 
    * @Description: 根据索引名称返回BusinessObject列表
    * @param indexName
    * @return List<BusinessObject>    返回类型 
    * @throws VCIError
    */ 
    private List<BusinessObject> getIndexBos(String indexName) throws VCIError {
    	// Same query as getBo, but returns the whole records, so callers can read typename,
    	// attrname and description.
    	List<BusinessObject> indexNameList = new ArrayList<BusinessObject>();
		 
		QueryTemplate qtl = new QueryTemplate();
		@SuppressWarnings("rawtypes")
		List list = new ArrayList();
		list.add("*");
		qtl.setBtmType("indexobject");
		qtl.setClauseList(list);
		qtl.setId("p");
		qtl.setType("btm");
		qtl.setRightFlag(false);
		@SuppressWarnings("rawtypes")
		Map map = new HashMap();
		map.put("indexname", indexName);
		Condition condition  = Tool.getCondition(map);
		qtl.setCondition(condition);
		BusinessObject[] findBTMObjects = QtServiceDelegate.getInstance().findBTMObjects(qtl.getId(), Tool.qtTOXMl(qtl).asXML());
		for (int i = 0; i < findBTMObjects.length; i++) {
			indexNameList.add(findBTMObjects[i]);
		}
		return indexNameList;
	}
    
    /** 
    * @Title: getBos 
    * @Description: 根据业务名称查询所有的索引对象 
    * @param typeName
    * @return List<BusinessObject>    返回类型 
    * @throws VCIError
    */ 
    private List<BusinessObject> getBos(String typeName) throws VCIError {
		// Same query shape, filtered on typename instead of indexname. It returns every index
		// record of the type, with one record per attribute, so names repeat when an index has
		// several attributes.
		List<BusinessObject> boList = new ArrayList<BusinessObject>();
		 
		QueryTemplate qtl = new QueryTemplate();
		@SuppressWarnings("rawtypes")
		List list = new ArrayList();
		list.add("*");
		qtl.setBtmType("indexobject");
		qtl.setClauseList(list);
		qtl.setId("p");
		qtl.setType("btm");
		qtl.setRightFlag(false);
		@SuppressWarnings("rawtypes")
		Map map = new HashMap();
		map.put("typename", typeName);
		Condition condition  = Tool.getCondition(map);
		qtl.setCondition(condition);
		BusinessObject[] findBTMObjects = QtServiceDelegate.getInstance().findBTMObjects(qtl.getId(), Tool.qtTOXMl(qtl).asXML());
		for (int i = 0; i < findBTMObjects.length; i++) {
			boList.add(findBTMObjects[i]);
		}
		return boList;
	}
	/**
	 * Fills the table with the records of the index in indexName. If indexName is empty, only the
	 * name field is cleared and the current rows stay.
	 */
	private void initData(){
		ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
		try {
			if (indexName != null && !"".equals(indexName)) {
				List<BusinessObject> businessObjects = getIndexBos(indexName);
				// Rows are removed from last to first, so each removal leaves the indexes of the
				// rows still to be removed unchanged.
				for (int i = indexTable.getRowCount() - 1; i >= 0; i--) {
					indexTableModel.removeRow(i);
				}
				if (businessObjects != null && businessObjects.size() > 0) {
					for (int i = 0; i < businessObjects.size(); i++) {
						BusinessObject businessObject = businessObjects.get(i);
						VCIBaseTableNode vciBaseTableNode = new VCIBaseTableNode(new String());
						vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(0), ObjectTool.getBOAttributeValue(businessObject, "typename"));
						vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(1), ObjectTool.getBOAttributeValue(businessObject,"indexname"));
						vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(2), ObjectTool.getBOAttributeValue(businessObject, "attrname"));
						vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(3), businessObject.description);
						indexTableModel.addRow(tableIndex++, vciBaseTableNode);
					}
					textIndexName.setText(indexName);
				}else{
					textIndexName.setText("");
				}
			} else {
				textIndexName.setText("");
			}
		} catch (VCIError e1) {
			e1.printStackTrace();
		}
		indexTable.setModel(indexTableModel);
		indexTable.updateUI();
	}

}

/*
 * Swing panel that lists the business types returned by the server in a tree and shows, creates or
 * modifies one type in a form beside it, including its version rules, life cycles and attribute
 * list. initBtmTree rebuilds the tree, hanging types without a parent under the root and nesting
 * the rest by parent name. Selecting a node passes its BtmItem to updateBtmInfo, which sets which
 * controls are usable for the current mode, fills the fields and reloads nameMap and the attribute
 * table for selectedNodeName. The mode field is shared by all handlers: the create and modify
 * buttons set it, and OK and Cancel return it to display. Saving a new type adds the record
 * through BtmClient and then creates its table and primary key through DDLToolClient; saving a
 * changed type first alters the columns of its table and of each child table in batches, then
 * updates the record. btmItem, selectedNodeName, nameMap, nameList, removeAbList and imageURL
 * carry state between these steps.
 */
package plm.vo.omd.btm.ui;

import com.vci.base.ui.image.bundle.BundleImage;
import com.vci.corba.common.VCIError;
import com.vci.mw.client.InvocationUtility;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import plm.bs.omd.linktype.common.LinkTypeProvider;
import plm.corba.attribpool.AttribItem;
import plm.corba.btm.BtmAndApName;
import plm.corba.btm.BtmItem;
import plm.corba.linkTypeManager.LinkType;
import plm.ddlTool.client.DDLToolClient;
import plm.grandright.client.utils.PostorderEnumeration;
import plm.vo.omd.attribpool.toOutside.ApTableForBtm;
import plm.vo.omd.attribpool.ui.APClient;
import plm.vo.omd.btm.common.BTComparator;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.common.FileObjectType;
import plm.vo.omd.btm.resource.Tool;
import plm.vo.omd.btm.toOutside.InterBtmManager;
import plm.vo.omd.btm.wrapper.BtmItemWrapper;

/**
 * Singleton panel with the type tree on the left and the detail form on the right. mode selects
 * display, create or modify mode.
 */
public class BtmPanel extends JPanel {

	private static final long serialVersionUID = -5332052240477336532L;
	
	/**
	 * The single panel handed out by getInstance. cleanInstance sets it back to null, so the next
	 * getInstance call builds a new panel, which loads the type tree from the server again.
	 */
	private static BtmPanel btmPanel = null;
	
	private JPanel northPanel, centerPanel,treePanel,mainPanel,leftNorthPanel,left;
	private JButton btnCreate, btnModify, btnDelete, btnUsed, btnConsistencyCheck,
					btnCreateView;
	private JTree btmTree;
	/**
	 * The types returned by the last initBtmTree call, which passes an empty string to
	 * getAllBtmItem; each rebuild replaces it.
	 */
	private BtmItem[] btmArray = null;
	/**
	 * Child types grouped under their parent's name (fName), rebuilt on each initBtmTree. Types
	 * with an empty fName go straight under the root and are never stored here. addBtmNodeToTree
	 * reads it to nest the children.
	 */
	private HashMap<String,ArrayList<BtmItem>> btmListMap = null;
	/**
	 * Root of the tree model. Its user object is a label string, not a BtmItemWrapper, which is
	 * how the handlers tell the root from a type.
	 */
	private DefaultMutableTreeNode rootNode;
	private JTextField tfLocate;
	private JTextField tfFilter;
	private JButton btnLocate;
	private JButton btnFilter;
	// 以下为mainpanel
	private JPanel mp_northPanel, mp_centerPanel, mpn_leftPanel, 
	               mpn_centerPanel, mpc_centerPanel, mpc_eastPanel,mp_southPanel,mpc_northPanel;
	
	private JTextField tfName, tfLabel, tfFName, tfLCycle, tfRevRuleName; 
	private JCheckBox chbAbstract, chbRevInput;
	private JTextField taDescrip;
	private JRadioButton rdLevel0, rdLevel1, rdLevel2, rdVer123, rdVerABC, rdVer012;
	private ButtonGroup rdLevelGroup, rdVerGroup;
	private JButton btnFName, btnLCycle, btnRevRuleName, btnImage,
	                btnRemove,btnAdd,btnOK,btnCancel;
	private JComboBox combDelimiter;
	private JLabel lblFName, lblImage;
	/**
	 * Location of the icon shown in lblImage. When basePathISURL is true it holds the URL base
	 * path plus the stored name, and on save only the part from "images/" on is kept. Set by the
	 * image dialog and by updateBtmInfo.
	 */
	private String imageURL = ""; 

	/**
	 * Rebuilt by updateApTable from nameMap on each call, so row selections do not survive a
	 * refresh. btnRemove reads column 0 as the attribute name and column 1 as the type that
	 * declares it.
	 */
	private ApTableForBtm apTable;
	private JScrollPane scrollPanel;
	/**
	 * Name of the type whose attributes fill nameMap; "" when the root is selected or after a
	 * delete. In create mode it is the chosen parent, and OK stores it as the new type's fName.
	 */
	private String selectedNodeName = "";
	/**
	 * Attribute names keyed by the type that declares them, as returned by getBtmAndApNameArray
	 * for selectedNodeName. After updateNameMap or filterAttributes the "" key is always present,
	 * and it collects attributes added with btnAdd that are not yet saved.
	 */
	private HashMap<String, ArrayList<String>> nameMap = null;
	/**
	 * All attribute names held in nameMap as one flat list. btnAdd hands it to ApSelectDialog and
	 * appends the names chosen there.
	 */
	private ArrayList<String> nameList = null;
	/**
	 * The type shown in the form, set only by updateBtmInfo; null for the root, for no selection
	 * and in create mode. A modify save writes the form values into this same object before
	 * sending it.
	 */
	private BtmItem btmItem = null;
	private JTextField tfImplClass;
	
	/**
	 * Only the create, modify, OK and Cancel handlers change it. statusChangeToTrue and
	 * statusChangeToFalse never do, so locking the form leaves the mode as it was.
	 */
	private int mode = 0;  // 0--显示信息  1--创建       2--修改
	/**
	 * Saved attribute names removed in the form, whose columns are dropped on the next modify
	 * save. btnAdd takes a name back out when it is re-added, and entering modify mode clears the
	 * list.
	 */
	private ArrayList<String> removeAbList = new ArrayList<String>();//要删除的A/B列表
	private JLabel lblRevRuleName;
	private JLabel lblDelimiter;
	private JLabel lblVer;
	
	//生命周期面板
	private JPanel mpn_rightPanel, lcNorth, lcCenter;
	private JScrollPane lcnScrollPanel;
	private JPanel lcnSouth;
	private JButton btnLCAdd, btnLCRemove;
	private JXTable lcTable;
	/**
	 * Holds the alternative life cycles in one column. updateBtmInfo, btnLCAdd and removeSelRows
	 * rewrite its rows, and getLCList reads them back.
	 */
	private DefaultTableModel lcTableModel;
	private JButton btnDeleteData;
	private JButton btnDeleteTypes;
	private JButton btnXml2DB;
	private JButton btnExp;
	private JButton btnImp;
	private JButton btnSetIndex;

	/**
	 * The order matters: initUI creates every control the later steps touch, initBtmTree needs
	 * btmTree, and updateBtmInfo(null) with mode 0 locks the form and resets nameMap. Listeners
	 * are added last, so the radio and selection changes made during setup trigger no handler.
	 */
	BtmPanel() {
		initUI();
		initBtmTree();
		updateBtmInfo(null);
		updateNameMap();
		updateApTable();
		addListener();
	}
	/**
	 * Two slots that record tree selections. The selection listener fills the first empty slot
	 * with the selected name and uses the second slot to decide when to lock the form.
	 */
	String node [] = new String[2];
	public JTree getBtmTree(){
		return btmTree;
	}
	
	/**
	 * Only the field is replaced. The scroll pane and the listeners set up in the constructor stay
	 * on the tree they were given.
	 */
	public void setBtmTree(JTree btmTree){
		this.btmTree = btmTree;
	}

	public static void cleanInstance() {
		btmPanel = null;
	}

	/**
	 * Builds the panel on the first call, which loads the tree and locks the form. Later calls
	 * return the same object until cleanInstance is called.
	 */
	public static BtmPanel getInstance() {
		if (btmPanel == null) {
			btmPanel = new BtmPanel();
		}
		return btmPanel;
	}

	/**
	 * Builds the controls and layout: a left column with the locate field and the tree, and a
	 * right column with the basic information, version rule and life cycle boxes, the attribute
	 * filter and table, and OK and Cancel. The locate and filter listeners are attached here;
	 * addListener attaches the rest.
	 */
	private void initUI() {
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));

		northPanel = new JPanel();
		// The cast holds because a new JPanel starts with a FlowLayout.
		FlowLayout flowLayout = (FlowLayout) northPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		add(northPanel, BorderLayout.NORTH);

		btnLocate = new JButton("定位");
		
		btnCreate = new JButton("创建");
		btnModify = new JButton("修改");
	    btnDelete = new JButton("删除");
	    btnUsed = new JButton("查看应用范围");
	    btnConsistencyCheck = new JButton("一致性检查");
	    btnConsistencyCheck.setToolTipText("检查类型与数据库中表的一致性");
	    btnCreateView = new JButton("创建视图");
	    btnDeleteData = new JButton("删除数据");
	    btnDeleteData.setToolTipText("删除数据库中对象数据");
	    btnDeleteTypes = new JButton("删除全部类型");
	    btnDeleteTypes.setToolTipText("删除类型,表,属性等");
	    btnXml2DB = new JButton("模型迁移");
	    btnExp = new JButton("导出");
	    btnImp = new JButton("导入");
	    btnSetIndex = new JButton("创建索引");
	    
		northPanel.add(btnCreate);
		northPanel.add(btnModify);
		northPanel.add(btnDelete);
		northPanel.add(btnUsed);
		northPanel.add(btnConsistencyCheck);
		northPanel.add(btnCreateView);
		northPanel.add(btnDeleteData);
		northPanel.add(btnDeleteTypes);
		northPanel.add(btnXml2DB);
		northPanel.add(btnExp);
		northPanel.add(btnImp);
		northPanel.add(btnSetIndex);
		
		
		centerPanel = new JPanel();
		add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new GridBagLayout());
		
		//分割面板及树滚动面板的约束
		GridBagConstraints g = new GridBagConstraints();
		
		//左侧Panel：搜索栏与树
		left = new JPanel();
		// This grid layout is replaced by a BorderLayout further down, before anything is added to
		// the left column.
		left.setLayout(new GridBagLayout());
		//设置组件的x，y轴位置
		g.gridx = 0;
		g.gridy = 0;
		//分配额外空间的权重
		g.weightx = 1;
		g.weighty = 1;
		// g is reused for the tree's scroll pane in treePanel and for the split pane in
		// centerPanel, so both fill all the room they are given.
		g.fill = GridBagConstraints.BOTH;
        
		
		
		//树搜索文本框的约束
		GridBagConstraints gbc = new GridBagConstraints();
		//组件x，y轴位置
		gbc.gridx = 0;
		gbc.gridy = 0;
		//文本框横向占用额外空间
	    gbc.weightx = 0.7;
	    // Only the locate field gets these constraints. The locate button is added with default
	    // constraints and keeps its preferred width.
	    gbc.weighty = 0;
	    //设置填充方式：水平填充
	    gbc.fill = GridBagConstraints.HORIZONTAL;
		
		//左侧树布局
	    treePanel = new JPanel();
		treePanel.setLayout(new GridBagLayout());
		
		//左侧树上方的搜索控制（文本框与按钮）布局
		leftNorthPanel = new JPanel();
		leftNorthPanel.setLayout(new GridBagLayout());
		
		//业务类型树
		rootNode = new DefaultMutableTreeNode("业务类型树");
		// The root is a plain label node and types are wrapped in BtmItemWrapper nodes; the
		// renderer draws both kinds.
		btmTree = new JTree(rootNode);
		btmTree.setCellRenderer(new BtmTreeCellRenderer());
		btmTree.setAutoscrolls(true);
		
		tfLocate = new JTextField();
	

		// Several nodes may be selected at once, so getSelectedBtms can return a set of types. The
		// selection listener looks only at the last selected node.
		btmTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		
		leftNorthPanel.add(tfLocate,gbc);
		leftNorthPanel.add(btnLocate);
		treePanel.add(new JScrollPane(btmTree),g);
		
		// Finds a type by exact, case-sensitive name. The model is reloaded and the tree is walked
		// in postorder, children before parents. The first matching node is selected, which fires
		// the selection listener and shows that type.
		btnLocate.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				//获取树的搜索栏输入的文本框内容
				String searchName = tfLocate.getText().trim();
				DefaultTreeModel model = (DefaultTreeModel)btmTree.getModel();
				model.reload();
				TreeNode root = (TreeNode)model.getRoot();
				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while(enumeration.hasMoreElements()){
					DefaultMutableTreeNode element = (DefaultMutableTreeNode)enumeration.nextElement();
					if(element.getUserObject() instanceof BtmItemWrapper){
						BtmItemWrapper wrapper = (BtmItemWrapper)element.getUserObject();
						if(wrapper != null && wrapper.btmItem != null &&
								wrapper.btmItem.name.equals(searchName)){
							TreeNode[] path = element.getPath();
							TreePath treePath = new TreePath(path);
							btmTree.setSelectionPath(treePath);
							return;
						}
					}
				}
				// Reached only when no node matched. Empty search text gets a prompt to enter a
				// name; any other text gets a not-found message.
				if(searchName.equals("")){
					JOptionPane.showMessageDialog(LogonApplication.frame, "请输入业务类型", "提示", JOptionPane.INFORMATION_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ " + searchName +" }业务类型不存在", "提示", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		//文本框回车定位
		tfLocate.addActionListener(new ActionListener(){
        	
        	// Same search as the locate button, run when Enter is pressed in the field. The text
        	// is read from the event source, which is tfLocate.
        	public void actionPerformed(ActionEvent e) {
				JTextField text = (JTextField) e.getSource();
				String searchName = text.getText().trim();
				DefaultTreeModel model = (DefaultTreeModel)btmTree.getModel();
				model.reload();
				TreeNode root = (TreeNode)model.getRoot();
				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while(enumeration.hasMoreElements()){
					DefaultMutableTreeNode element = (DefaultMutableTreeNode)enumeration.nextElement();
					if(element.getUserObject() instanceof BtmItemWrapper){
						BtmItemWrapper wrapper = (BtmItemWrapper)element.getUserObject();
						if(wrapper != null && wrapper.btmItem != null &&
								wrapper.btmItem.name.equals(searchName)){
							TreeNode[] path = element.getPath();
							TreePath treePath = new TreePath(path);
							btmTree.setSelectionPath(treePath);
							return;
						}
					}
				}
				if(searchName.equals("")){
					JOptionPane.showMessageDialog(LogonApplication.frame, "请输入业务类型", "提示", JOptionPane.INFORMATION_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ " + searchName +" }业务类型不存在", "提示", JOptionPane.INFORMATION_MESSAGE);
				}
			}
        });
        //右侧容器初始化
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		
		// The BorderLayout puts the locate row above the tree and gives the tree the rest of the
		// height.
		left.setLayout(new BorderLayout());
		
		left.add(leftNorthPanel,BorderLayout.NORTH);
		left.add(treePanel,BorderLayout.CENTER);
		
		// The divider starts at a fifth of the screen width; on a screen 1920 pixels wide that is
		// 1920 / 5 = 384 pixels from the left.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				left, mainPanel);
		//设置分割窗口的分割控制界线位置
		splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 5);
		//设置分割窗口的one-touch按钮风格
		splitPane.setOneTouchExpandable(true);

		centerPanel.add(splitPane,g);
		//-----------以上是左右区域构造-----------//
		
		//以下为右侧Main
		mp_northPanel = new JPanel();
		
		mp_northPanel.setBorder(BorderFactory.createTitledBorder("基本信息"));//panel的标题
		//用于控制纵向显示
	    JScrollPane northScrollPane = new JScrollPane();
	    northScrollPane.setViewportView(mp_northPanel);
		mp_centerPanel = new JPanel();
		mp_centerPanel.setBorder(BorderFactory.createTitledBorder("属性列表"));

		mp_southPanel = new JPanel();

		mainPanel.add(northScrollPane, BorderLayout.NORTH);
		mainPanel.add(mp_centerPanel, BorderLayout.CENTER);
		mainPanel.add(mp_southPanel, BorderLayout.SOUTH);

		//---------右侧布局（Panel）框架----------------//

		//WEST的基本信息
		mpn_leftPanel = new JPanel();
		//Center：版本规则
		mpn_centerPanel = new JPanel();
		mpn_rightPanel = new JPanel();

		//控制基本信息上方的Panel
		mp_northPanel.setLayout(new GridBagLayout());
		//向基本信息模块GBC添加子模块
		mp_northPanel.add(mpn_leftPanel, getGBC(0, 0, 1, 1, 1, 0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		mp_northPanel.add(mpn_centerPanel, getGBC(1, 0, 1, 1, 1, 0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		mp_northPanel.add(mpn_rightPanel, getGBC(2, 0, 1, 1, 1, 0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));

		// Row counter for the basic information grid; each gridy++ below starts the next label
		// row.
		int gridy = 0;

		mpn_leftPanel.setLayout(new GridBagLayout());
		mpn_leftPanel.setBorder(BorderFactory.createTitledBorder("基本信息"));

		mpn_leftPanel.add(new JLabel("类型名称"), getGBC(0, gridy, 1, 1, 0, 0,GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfName = new JTextField(20);
		mpn_leftPanel.add(tfName, getGBC(1, gridy, 1, 1, 0, 0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		chbAbstract = new JCheckBox("不可实例化");
		mpn_leftPanel.add(chbAbstract, getGBC(2, gridy, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, 3));

		gridy++;
		mpn_leftPanel.add(new JLabel("标签"), getGBC(0, gridy, 1, 1, 0, 0,GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfLabel = new JTextField(20);
		// The label field spans columns 1 and 2 because this row has no button in column 2.
		mpn_leftPanel.add(tfLabel, getGBC(1, gridy, 2, 1, 0, 0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		
		gridy++;
		lblFName=new JLabel("继承自");
		mpn_leftPanel.add(lblFName, getGBC(0, gridy, 1, 1, 0, 0,GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfFName = new JTextField(20);
		mpn_leftPanel.add(tfFName, getGBC(1, gridy, 1, 1, 1, 0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		btnFName = new JButton("...");
		mpn_leftPanel.add(btnFName, getGBC(2, gridy, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, 3));
		
		gridy++;
		JLabel label = new JLabel("实现类");
		mpn_leftPanel.add(label, getGBC(0, gridy, 1, 1, 0, 0,GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfImplClass = new JTextField(20);
		mpn_leftPanel.add(tfImplClass, getGBC(1, gridy, 2, 1, 1, 0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		
		gridy++;
		mpn_leftPanel.add(new JLabel("描述"), getGBC(0, gridy, 1, 1, 0, 0,GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		taDescrip = new JTextField();
		mpn_leftPanel.add(taDescrip, getGBC(1, gridy, 2, 1, 1, 0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		
		gridy++;
		mpn_leftPanel.add(new JLabel("图标"), getGBC(0, gridy, 1, 1, 0, 0,GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		btnImage = new JButton("...");
		
		lblImage = new JLabel();
		mpn_leftPanel.add(lblImage,  getGBC(1, gridy, 1, 1, 1, 0,GridBagConstraints.CENTER, GridBagConstraints.NONE,3));
		mpn_leftPanel.add(btnImage, getGBC(2, gridy, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, 3));
		
		
		mpn_centerPanel.setLayout(new GridBagLayout());
		mpn_centerPanel.setBorder(BorderFactory.createTitledBorder("版本规则"));
		
		GridBagConstraints g_mpnCen = new GridBagConstraints();
		g_mpnCen.anchor = GridBagConstraints.WEST;
		g_mpnCen.insets = new Insets(5, 5, 5, 5);
		
		rdLevel0 = new JRadioButton("不可修订");
		rdLevel1 = new JRadioButton("采用一级版本管理");
		rdLevel2 = new JRadioButton("采用二级版本管理");
		
		rdLevelGroup = new ButtonGroup();
		rdLevelGroup.add(rdLevel0);
		rdLevelGroup.add(rdLevel1);
		rdLevelGroup.add(rdLevel2);
		// Level two is the default, and updateBtmInfo(null) selects it again whenever the form is
		// cleared.
		rdLevel2.setSelected(true);
		
		g_mpnCen.gridx = 0;
		g_mpnCen.gridy = 0;
		mpn_centerPanel.add(rdLevel0,  g_mpnCen);
		g_mpnCen.gridx = 1;
		mpn_centerPanel.add(rdLevel1,  g_mpnCen);
		g_mpnCen.gridx = 2;
		g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
		mpn_centerPanel.add(rdLevel2,  g_mpnCen);
		
		g_mpnCen.gridx = 0;
		g_mpnCen.gridy = 1;
		g_mpnCen.gridwidth = 1;
		lblRevRuleName=new JLabel("版本号规则");
		mpn_centerPanel.add(lblRevRuleName,  g_mpnCen);
		tfRevRuleName = new JTextField(15);
		// The rule name is normally filled through the "..." dialog. statusChangeToTrue is the
		// only place that makes it typeable.
		tfRevRuleName.setEditable(false);
		g_mpnCen.gridx = 1;
		mpn_centerPanel.add(tfRevRuleName,  g_mpnCen);
		g_mpnCen.gridx = 2;
		btnRevRuleName = new JButton("...");
		mpn_centerPanel.add(btnRevRuleName,  g_mpnCen);
		// With level two just selected this test is false. setVisibleForRev, called from
		// updateBtmInfo, later sets the rule button's visibility from the selected level.
		if (rdLevel0.isSelected() || rdLevel1.isSelected()) {
			btnRevRuleName.setVisible(false);	
		}
		
		chbRevInput = new JCheckBox("手工输入");
		g_mpnCen.gridx = 3;
		g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
		mpn_centerPanel.add(chbRevInput,  g_mpnCen);
		
		g_mpnCen.gridx=0;
		g_mpnCen.gridy=2;
		g_mpnCen.gridwidth=1;
		
		lblDelimiter=new JLabel("分隔符");
		mpn_centerPanel.add(lblDelimiter,  g_mpnCen);
	
		combDelimiter = new JComboBox();
		combDelimiter.addItem(".");
		combDelimiter.addItem("-");
		// The empty entry means no delimiter. updateBtmInfo(null) clears the selection instead,
		// and OK also turns a null selection into "".
		combDelimiter.addItem("");
		// Matches the combo box size to the rule name field above it.
		combDelimiter.setPreferredSize(tfRevRuleName.getPreferredSize());
		g_mpnCen.gridx = 1;
		g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
		mpn_centerPanel.add(combDelimiter,  g_mpnCen);
		
		g_mpnCen.gridx = 0;
		g_mpnCen.gridy = 3;
		lblVer=new JLabel("版次号规则");
		mpn_centerPanel.add(lblVer,  g_mpnCen);
		
		g_mpnCen.gridwidth = 1;
		g_mpnCen.gridy = 4;
		rdVer123 = new JRadioButton("1.2.3...");
		rdVerABC = new JRadioButton("a.b.c...");
		rdVer012 = new JRadioButton("0.1.2...");
		
		rdVerGroup = new ButtonGroup();
		rdVerGroup.add(rdVer123);
		rdVerGroup.add(rdVerABC);
		rdVerGroup.add(rdVer012);
		rdVer123.setSelected(true);
		mpn_centerPanel.add(rdVer123,  g_mpnCen);
		g_mpnCen.gridx = 1;
		mpn_centerPanel.add(rdVerABC,  g_mpnCen);
		g_mpnCen.gridx = 2;
		g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
		mpn_centerPanel.add(rdVer012,  g_mpnCen);
		
		
		//右侧生命周期布局
		mpn_rightPanel.setLayout(new BorderLayout());
		// Takes the left box's preferred size as computed after its rows were added, so the life
		// cycle box matches it.
		mpn_rightPanel.setPreferredSize(mpn_leftPanel.getPreferredSize());
		mpn_rightPanel.setBorder(BorderFactory.createTitledBorder("生命周期"));
		
		lcNorth = new JPanel();
		lcCenter = new JPanel();
		mpn_rightPanel.add(lcNorth, BorderLayout.NORTH);
		mpn_rightPanel.add(lcCenter, BorderLayout.CENTER);
		
		lcNorth.setLayout(new FlowLayout(FlowLayout.LEFT));
	
		tfLCycle =  new JTextField(25); 
		btnLCycle = new JButton("...");
		// Replaces the FlowLayout set above before any component is added, so only this grid
		// layout is ever used.
		lcNorth.setLayout(new GridBagLayout());
		GridBagConstraints glcn = new GridBagConstraints();
		glcn.anchor = GridBagConstraints.WEST;
		glcn.gridx = 0;
		glcn.gridy = 0;
		glcn.weightx = 0;
		glcn.weighty = 0;
		glcn.fill = GridBagConstraints.NONE;
		lcNorth.add(new JLabel("生命周期"),glcn);
		glcn.gridx = 1;
		glcn.anchor = GridBagConstraints.CENTER;
		glcn.weightx = 1;
		glcn.weighty = 0;
		glcn.fill = GridBagConstraints.BOTH;
		lcNorth.add(tfLCycle,glcn);
		glcn.gridx = 2;
		
		glcn.anchor = GridBagConstraints.WEST;
		glcn.weightx = 0;
		glcn.weighty = 0;
		glcn.fill = GridBagConstraints.NONE;
		// Fixed size, so the "..." button stays small beside the stretching text field.
		btnLCycle.setPreferredSize(new Dimension(35, 23));
		lcNorth.add(btnLCycle,glcn);
		
		lcCenter.setLayout(new BorderLayout());
		lcnScrollPanel = new JScrollPane();
		lcnSouth = new JPanel();
		lcCenter.add(lcnScrollPanel, BorderLayout.CENTER);
		lcTableModel =new DefaultTableModel();
		// One column. getLCList, removeSelRows and the fill code all read and write column 0.
		lcTableModel.setColumnIdentifiers(new String[]{"备选生命周期列表"});
	    lcTable = new JXTable(lcTableModel);
		lcTable.setAutoscrolls(true);
		lcTable.setHorizontalScrollEnabled(true);
		// Sorting stays off so view rows match model rows. removeSelRows takes view indices from
		// getSelectedRows and writes rows back by index.
		lcTable.setSortable(false);
		lcTable.setHighlighters(new Highlighter[]{HighlighterFactory.createAlternateStriping()});
		lcnScrollPanel.setViewportView(lcTable);
		lcCenter.add(lcnSouth, BorderLayout.SOUTH);
		lcnSouth.setLayout(new FlowLayout(FlowLayout.CENTER));
		btnLCAdd = new JButton("增加");
		btnLCRemove = new JButton("移除");
		lcnSouth.add(btnLCAdd);
		lcnSouth.add(btnLCRemove);
		
		
		//右侧中间布局和相关内容
		mp_centerPanel.setLayout(new BorderLayout());

		mpc_centerPanel = new JPanel();
		mpc_eastPanel = new JPanel();
		mpc_northPanel = new JPanel();

		mp_centerPanel.add(mpc_northPanel, BorderLayout.NORTH);
		mp_centerPanel.add(mpc_centerPanel, BorderLayout.CENTER);
		mp_centerPanel.add(mpc_eastPanel, BorderLayout.EAST);
		tfFilter = new JTextField(50);
		btnFilter = new JButton("查询");
		GridBagConstraints gbcs = new GridBagConstraints();
		gbcs.gridx = 0;
		gbcs.gridy = 0;
		gbcs.weightx = 0;
		gbcs.weighty = 0;
		gbcs.fill = GridBagConstraints.HORIZONTAL;
		//属性查询面板布局
		mpc_northPanel.setLayout(new GridBagLayout());
		// The box takes the width left beside the button.
		gbcs.weightx = 1;
		mpc_northPanel.add(tfFilter, gbcs);
		mpc_northPanel.add(btnFilter);
		// The button and Enter in the filter field both run filterAttributes, which rebuilds
		// nameMap from the server and keeps only the matching names.
		btnFilter.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {

				filterAttributes();

			}});
		tfFilter.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {

				filterAttributes();

			}});
		

		// The empty border leaves 20 pixels above the table and 5 on each side.
		mpc_centerPanel.setBorder(new EmptyBorder(20, 5, 0, 5));
		mpc_centerPanel.setAutoscrolls(true);
		mpc_centerPanel.setLayout(new BorderLayout(5, 5));
		//属性列表表格的滚动面板
		scrollPanel = new JScrollPane();
		mpc_centerPanel.add(scrollPanel, BorderLayout.CENTER);

		mpc_eastPanel.setLayout(new GridBagLayout());
		GridBagConstraints mpce_g = new GridBagConstraints();
		// Both buttons share one column with REMAINDER width, stacked by gridy with 5-pixel gaps
		// above and below.
		mpce_g.anchor = GridBagConstraints.ABOVE_BASELINE;
		mpce_g.insets = new Insets(5, 0, 5, 0);
		mpce_g.gridx = 0;
		mpce_g.gridy = 0;
		mpce_g.gridwidth = GridBagConstraints.REMAINDER;

		btnAdd = new JButton("增加");
		btnRemove = new JButton("移除");
		mpc_eastPanel.add(btnAdd, mpce_g);
		mpce_g.gridy = 1;
		mpc_eastPanel.add(btnRemove, mpce_g);
		
		//右侧下方布局
		btnOK = new JButton("确定");
		// OK and Cancel are hidden in display mode and shown only while editing.
		btnCancel = new JButton("取消");
		mp_southPanel.add(btnOK);
		mp_southPanel.add(btnCancel);
	}

	/**
	 * Builds constraints with one padding value used everywhere: padxy is the inset on all four
	 * sides and also ipadx and ipady. For example, 3 gives a 3-pixel gap around the component and
	 * 3 pixels of internal padding each way.
	 */
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight,
			double weightx, double weighty, int anchor, int fill, int padxy) {

		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight,
				weightx, weighty, anchor, fill, new Insets(padxy, padxy,
						padxy, padxy), padxy, padxy);
	}

	/**
	 * Attaches the handlers for the remaining controls. They share mode, btmItem,
	 * selectedNodeName, nameMap, nameList and removeAbList, and Swing calls them on its event
	 * thread one at a time.
	 */
	private void addListener() {
		// All three level buttons call setVisibleForRev. It reads the group's selection and
		// changes nothing while no level is selected, so the last call shows the rows for the
		// chosen level.
		rdLevel0.addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent e) {	
				setVisibleForRev();
			}});
		
		rdLevel1.addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent e) {
				setVisibleForRev();
			}});
		
		rdLevel2.addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent e) {
				setVisibleForRev();
			}});
		
		// Opens the chooser with the current alternatives, which is null when the table is empty.
		// The answer is read when setVisible returns; null or "" leaves the field as it was.
		btnLCycle.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				LCycleSelectDialog dialog = new LCycleSelectDialog(getLCList());
				dialog.setVisible(true);
				String selectName = dialog.getSelectName();
				if (selectName != null && !selectName.equals("")) {
					tfLCycle.setText(selectName);
				}				
			}});
		
		// A non-empty answer replaces the rule name, and "" keeps the old one.
		btnRevRuleName.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				RevisionSelectDialog dialog = new RevisionSelectDialog();
				dialog.setVisible(true);
				
				String selectName = dialog.getSelectName();
				if (!selectName.equals("")) {
					tfRevRuleName.setText(selectName);
				}
			}});
		
		// Checking manual input clears the rule name and disables its button, which lets
		// checkVersionInfo pass with an empty name. Unchecking only re-enables the button; the
		// name stays empty until one is chosen again.
		chbRevInput.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				
				if (chbRevInput.isSelected()) {
					tfRevRuleName.setEditable(false);
					tfRevRuleName.setText("");
					btnRevRuleName.setEnabled(false);
				} else
				    btnRevRuleName.setEnabled(true);
			}});
		
		// Display and modify mode show the chosen type. In create mode the typed fields stay and
		// only the parent and its attribute table change. Choosing the root in any mode clears
		// selectedNodeName and the form; in create mode that makes the new type a top-level one.
		btmTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode selectionNode = 
					(DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				
				// Null when the selection is cleared.
				if (selectionNode == null) return;
				if (selectionNode.getUserObject() instanceof BtmItemWrapper && 
						(mode == 0 || mode == 2)) {
					selectedNodeName = ((BtmItemWrapper)selectionNode.getUserObject()).btmItem.name;
					updateBtmInfo(((BtmItemWrapper)selectionNode.getUserObject()).btmItem);
					// Switching types in modify mode drops the removals queued for the previous
					// type, so its columns are not dropped from the new type's table.
					if (mode == 2)  
						removeAbList=new ArrayList<String>();
				} else if (selectionNode.getUserObject() instanceof BtmItemWrapper) {
					// updateBtmInfo is skipped here, so the name, label and other fields already
					// typed for the new type stay.
					selectedNodeName = ((BtmItemWrapper)selectionNode.getUserObject()).btmItem.name;
					updateNameMap();
					updateApTable();
				}
				else{
					selectedNodeName = "";
					updateBtmInfo(null);
				}
				/*
				 * 再次选择节点时，编辑状态将停止
				 * */
				for(int i=0;i<node.length;i++){
					if(node[i]==null){
						node[i]=selectedNodeName;
						break;
					}
				}
				// Locks the form on every selection after the first. Trace: the first selection
				// fills node[0] and node[1] stays null, so nothing happens; the second fills
				// node[1], locks the form and clears node[1]; each later selection fills node[1]
				// again and locks again. The mode is unchanged, so pressing create or modify again
				// reopens editing.
				if(node[1]!=null){
					statusChangeToFalse();
					node[1] = null;
				}
			}
		});

		// Pressing create while already in create mode reopens editing after a lock or a rejected
		// save. Otherwise the selected node becomes the parent: a type gives its name, the root
		// gives "" for no parent, and no selection is refused.
		btnCreate.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				
				if (mode == 1) {
					statusChangeToTrue();
				} else {
					 // Re-enables the rule button, which manual input may have disabled.
					 btnRevRuleName.setEnabled(true);
				DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) btmTree
						.getLastSelectedPathComponent();
				if (selectionNode == null) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(),
							"请选择父节点", "选择父节点", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Set before updateBtmInfo, so that call unlocks the form for create mode.
				mode = 1;
				if (selectionNode.getUserObject() instanceof BtmItemWrapper) {
					selectedNodeName = ((BtmItemWrapper) selectionNode
							.getUserObject()).btmItem.name;
				} else {
					selectedNodeName = "";
				}
				// With mode 1 this unlocks the form, clears it and loads the parent's attributes
				// as inherited ones.
				updateBtmInfo(null);
				} 
			}});

		btnModify.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Pressing modify again reopens editing of the type shown. Removing attributes
				// stays hidden while the type's table has rows. Modify mode is entered only with a
				// type selected; with none shown (the root picked meanwhile) it starts over.
				if (mode == 2 && btmItem != null) {
					statusChangeToTrue();
					if (hasInstance(btmItem.name)) 
						btnRemove.setVisible(false);
				} else {
					btnRevRuleName.setEnabled(true);
					DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) btmTree
							.getLastSelectedPathComponent();
					
					if (selectionNode == null) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(),
								"请选择要修改的业务类型", "无业务类型",
								JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Entering modify mode starts with no pending column drops, discarding any
					// left from an earlier session.
					removeAbList.clear();
					if (selectionNode.getUserObject() instanceof BtmItemWrapper) {
						mode = 2;
						updateBtmInfo(((BtmItemWrapper) selectionNode.getUserObject()).btmItem);
						if (hasInstance(((BtmItemWrapper) selectionNode.getUserObject()).btmItem.name)) 
							btnRemove.setVisible(false);
					} else {
						updateBtmInfo(null);
						JOptionPane.showMessageDialog(BtmPanel.getInstance(),
								"请选择要修改的业务类型", "无业务类型",
								JOptionPane.WARNING_MESSAGE);
						return;
					}
				} 
			}});

		// Deletes the selected type in this order: it must be a leaf, unused by any link type and
		// without instances, and the user must confirm. Then its table is dropped, and only after
		// that is the type record removed. If the drop fails the record stays; if the record
		// delete fails, the table is already gone.
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) btmTree
						.getLastSelectedPathComponent();
				if (selectionNode == null) {
					return;
				}
				// A node with child types cannot be deleted, so subtypes are removed from the
				// bottom up.
				if (!selectionNode.isLeaf()) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "只能删除叶子节点", "禁止删除",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				BtmItem bt=((BtmItemWrapper)selectionNode.getUserObject()).btmItem;
				String btmName=bt.name;
				//检查链接类型
				List<String> usedNameList=InterBtmManager.getInstance().getUsedNameList(btmName);
				if(usedNameList!=null&&usedNameList.size()>0){
					JOptionPane.showMessageDialog(BtmPanel.getInstance(),
							"该类型已被链接类型使用，禁止删除", "禁止删除", JOptionPane.ERROR_MESSAGE);
					return;
				}
				//检查有无实例
				if(hasInstance(btmName)){
					JOptionPane.showMessageDialog(BtmPanel.getInstance(),
							"该类型已有实例，禁止删除", "禁止删除", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The dialog returns the index of the button pressed. "Yes" is index 0, equal to
				// YES_OPTION, and "No" is the default. Closing the dialog returns -1, which also
				// cancels.
				Object[] options = {"Yes", "No"};
				int option=JOptionPane.showOptionDialog(BtmPanel.getInstance(),
						"确认是否删除业务类型\""+btmName+"\"",
	                    "业务类型删除", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,
	                    null, options, options[1]);
				if(option!=JOptionPane.YES_OPTION){
					return;
				}
				else{
					
					try {
						String tableName=BtmProvider.getInstance().getBTMTableName(btmName);
						String sql="drop table "+tableName;
						boolean flag=DDLToolClient.getService().executeUpdateOracle(sql);
						if(!flag){
							JOptionPane.showMessageDialog(BtmPanel.getInstance(),
									"删除table失败", "删除table失败", JOptionPane.WARNING_MESSAGE);
							return;
						}
						JOptionPane.showMessageDialog(BtmPanel.getInstance(),
								"删除table成功", "删除table成功", JOptionPane.WARNING_MESSAGE);
						
						// Reached only after the table was dropped.
						boolean deleteFlag=BtmClient.getService().deleteBtmItem(bt);
						if(!deleteFlag){
							JOptionPane.showMessageDialog(BtmPanel.getInstance(),
									"删除失败", "删除失败", JOptionPane.WARNING_MESSAGE);
						}
						else{
							JOptionPane.showMessageDialog(BtmPanel.getInstance(),
									"删除成功", "删除成功", JOptionPane.INFORMATION_MESSAGE);
							// The form and attribute table are cleared, since selectedNodeName is
							// reset before the reload.
							selectedNodeName = "";
							initBtmTree();
							btmTree.updateUI();
							updateBtmInfo(null);
						}
					} catch (VCIError e1) {
						e1.printStackTrace();
					}
					
				}
			}
		});
		
		// Needs a type shown in the form, and passes its name to UsedToDialog.
		btnUsed.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if (btmItem == null) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择业务类型",
							"无业务类型", JOptionPane.WARNING_MESSAGE);
					return;
				}
				UsedToDialog dialog = new UsedToDialog(btmItem.name);
				dialog.setVisible(true);								
			}});
		 btnConsistencyCheck.addActionListener(new ConsistencyCheckListener());
		// Asks the server to create views and reports the returned flag. A VCIError is only
		// printed, with no message.
		btnCreateView.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					boolean createView = BtmClient.getService().createView();
					if (createView) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(),
								"创建视图成功", "创建视图成功",
								JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(),
								"创建视图失败", "创建视图失败",
								JOptionPane.WARNING_MESSAGE);
					}
				} catch (VCIError e1) {
					e1.printStackTrace();
				}
			}});
		
		//右侧Main部分
		btnFName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (btmItem == null) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择业务类型",
							"无业务类型", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The parent cannot change once the type's table has instances; the check runs
				// before the chooser opens.
				if (hasInstance(btmItem.name)) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(),
							"该业务类型已有实例, 不能修改继承类型", "不能修改", JOptionPane.WARNING_MESSAGE);
					return;
				}
				FNameSelectDialog dialog = FNameSelectDialog.getInstance();
				
				dialog.setBtmName(tfName.getText());
				dialog.setVisible(true);
				// Cancel returns null and the parent stays. Picking the root in the dialog returns
				// the root label, which is stored as "" for no parent.
				if (dialog.getFName() == null) return;
				if (dialog.getFName().equals("业务类型树"))
					tfFName.setText("");
				else tfFName.setText(dialog.getFName());
		}});
		
		// The chooser is a shared instance. Its answer replaces imageURL even when empty or null,
		// and isTomcatPath decides whether updateImage loads the icon as a URL or from the image
		// bundle.
		btnImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImageSelectDialog dialog = ImageSelectDialog.getInstance();
				
				dialog.setVisible(true);
				
				imageURL = dialog.getImageURL();
				updateImage(dialog.isTomcatPath());
			}
		});
		
		btnOK.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// The form is locked before validation. Every check* method calls
				// statusChangeToTrue on failure, so a rejected save reopens editing and keeps the
				// mode.
				statusChangeToFalse();
                // Create branch. The name, life cycle and version checks run in that order, and
                // the first failure reopens editing and stops the save.
                if (mode == 1) {
                	if (!checkName()) return;
					if (!checkLifeCycle()) return;
					if (!checkVersionInfo()) return;
						
					BtmItem btmItem = new BtmItem();
					// The name is stored in lower case; for example, "Part" becomes "part".
					btmItem.name = tfName.getText().toLowerCase();
					if (chbAbstract.isSelected()) 
						btmItem.isAbstract = true;
					else btmItem.isAbstract = false;
					btmItem.label = tfLabel.getText();
					// The parent comes from the node selected in the tree, not from tfFName, which
					// stays locked in create mode.
					btmItem.fName = selectedNodeName;
					btmItem.implClass = tfImplClass.getText();
					btmItem.shape = "";
					btmItem.lifeCycle = tfLCycle.getText();
					// getLCList returns null for an empty table, which becomes an empty array.
					List<String>  lcList = getLCList();
					if(lcList != null)
						btmItem.lifeCycles = lcList.toArray(new String[]{});
					else
						btmItem.lifeCycles = new String[]{};
					btmItem.description = taDescrip.getText();
					// The level buttons map to revLevel 0, 1 and 2, and updateBtmInfo and
					// checkRevLevel read the same numbers back.
					if (rdLevel0.isSelected()) 
						btmItem.revLevel = 0;
					else if (rdLevel1.isSelected())
						btmItem.revLevel = 1;
						else if (rdLevel2.isSelected()) 
							btmItem.revLevel = 2;
					btmItem.revRuleName = tfRevRuleName.getText();
					if (chbRevInput.isSelected())
						btmItem.revInput = true;
					else btmItem.revInput = false;
					// Null when the combo box has no selection, as after updateBtmInfo(null); it
					// is then stored as "".
					String deli=(String)combDelimiter.getSelectedItem();
					btmItem.delimiter=deli==null?"":deli;
					// The version number styles map to verRuleName 0 for 1.2.3, 1 for a.b.c and 2
					// for 0.1.2.
					if (rdVer123.isSelected())
						btmItem.verRuleName = 0;
					else if (rdVerABC.isSelected())
						btmItem.verRuleName = 1;
						else if (rdVer012.isSelected())
							btmItem.verRuleName = 2;
					
					// With a URL base path only the part from "images/" on is stored; for example,
					// a location ending in "/res/images/part.png" is stored as "images/part.png".
					// Without a base path the location is stored as is, and "" or null is stored
					// unchanged.
					if(imageURL!= null && !imageURL.equals(""))
					{
						if(basePathISURL())
						{
							
							btmItem.imageName = imageURL.substring(imageURL.indexOf("images/"));
						}
						else
						{
							
							btmItem.imageName = imageURL ;
						}
					}
					else {
						btmItem.imageName = imageURL;
					} 
				
					
					// Only the names under the "" key are saved on the new type; attributes listed
					// under the parent's name are not copied into it.
					btmItem.apNameArray = nameMap.get("").toArray(new String[]{});
					
					
					// The logged-in user becomes both creator and modifier.
					String userName = InvocationUtility.getInvocation().userName;
					
					
					btmItem.creator = userName;
					
					btmItem.modifier = userName;
					
					
					try {
						// The record is added first, and the table is created only after that
						// succeeds. The mode returns to display before the table statements run,
						// so a table failure leaves the type saved without its table.
						boolean  addFlag= BtmClient.getService().addBtmItem(btmItem);
						if(!addFlag){
							JOptionPane.showMessageDialog(BtmPanel.getInstance(),
									"创建业务类型失败", "创建失败", JOptionPane.INFORMATION_MESSAGE);
						}
						else {
							JOptionPane.showMessageDialog(BtmPanel.getInstance(),
									"创建业务类型成功", "创建成功", JOptionPane.INFORMATION_MESSAGE);
							initBtmTree();
							btmTree.updateUI();
							mode = 0;
							
							// Both statements run even if the first fails; the success message
							// needs both flags true.
							String createSql=BtmProvider.getInstance().getCreateBTMTableSql(btmItem);
							String alterSql=BtmProvider.getInstance().getAddPKSql(btmItem.name);
							boolean createFlag=DDLToolClient.getService().executeUpdateOracle(createSql);
							boolean alterFlag=DDLToolClient.getService().executeUpdateOracle(alterSql);
							
							if(createFlag&&alterFlag){
								JOptionPane.showMessageDialog(BtmPanel.getInstance(),
										"创建业务类型Table成功", "创建Table成功", JOptionPane.INFORMATION_MESSAGE);
								return;
							}
							else{
								JOptionPane.showMessageDialog(BtmPanel.getInstance(),
										"创建业务类型Table失败", "创建Table失败", JOptionPane.INFORMATION_MESSAGE);
								return;
							}
						}
					} catch (VCIError e1) {
						e1.printStackTrace();
					}
				} else if (mode == 2) {
					if (btmItem == null) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), 
								"请选择要修改的业务类型", "无业务类型", JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					// There is no name check here, since the name cannot change in modify mode.
					if (!checkLifeCycle()) return;
					// checkRevLevel refuses any level lower than the stored one.
					if (!checkRevLevel()) return;
					if (!checkVersionInfo()) return;
					
					//面板属性设置
					if (chbAbstract.isSelected()) 
						btmItem.isAbstract = true;
					else btmItem.isAbstract = false;
					btmItem.label = tfLabel.getText();
					// The parent is taken from tfFName, which only the parent chooser fills in
					// modify mode.
					btmItem.fName = tfFName.getText();
					btmItem.implClass = tfImplClass.getText();
					btmItem.shape = "";
					btmItem.lifeCycle = tfLCycle.getText();
					List<String>  lcList = getLCList();
					if(lcList != null)
						btmItem.lifeCycles = lcList.toArray(new String[]{});
					else
						btmItem.lifeCycles = new String[]{};
					
					btmItem.description = taDescrip.getText();
					
					if (rdLevel0.isSelected()) 
						btmItem.revLevel = 0;
					else if (rdLevel1.isSelected())
						btmItem.revLevel = 1;
						else if (rdLevel2.isSelected()) 
							btmItem.revLevel = 2;
					btmItem.revRuleName = tfRevRuleName.getText();
					if (chbRevInput.isSelected())
						btmItem.revInput = true;
					else btmItem.revInput = false;
					String deli=(String)combDelimiter.getSelectedItem();
					btmItem.delimiter=deli==null?"":deli;
					if (rdVer123.isSelected())
						btmItem.verRuleName = 0;
					else if (rdVerABC.isSelected())
						btmItem.verRuleName = 1;
						else if (rdVer012.isSelected())
							btmItem.verRuleName = 2;
					
					
					if(imageURL != null && !imageURL.equals(""))
					{
						if(basePathISURL())
						{
							
							btmItem.imageName = imageURL.substring(imageURL.indexOf("images/"));
						}
						else
						{
							
							btmItem.imageName = imageURL ;
						}
					}
					else {
						btmItem.imageName = imageURL;
					} 
					String userName = InvocationUtility.getInvocation().userName;
					btmItem.modifier = userName;
					
					// Builds the attribute list to save: names under the type's own key, then the
					// names added under "". Names under parent keys are inherited and not stored
					// here, and null and "" entries are skipped.
					ArrayList<String> list = new ArrayList<String>();
					
					ArrayList<String> keyNames;
					String abName;
					keyNames = nameMap.get(btmItem.name);
					if(keyNames!=null){
						for (int i = 0; i < keyNames.size(); i++) {
							abName = keyNames.get(i);
							if (abName != null && !abName.equals(""))
								list.add(abName);
						}
					}
					keyNames = nameMap.get("");
					if(keyNames!=null){
						for (int i = 0; i < keyNames.size(); i++) {
							abName = keyNames.get(i);
							if (abName != null && !abName.equals(""))
							list.add(abName);
						}
					}
					
					String[] unRemovableFields=null;
					List<String> unRemovableFieldList=null;
					// The server reports which of the pending column drops cannot be removed. The
					// call is made even when removeAbList is empty. A failure stops the save before
					// any column is dropped, since the columns holding data are then unknown.
					try {
						unRemovableFields=BtmClient.getService().getUnRemovableFields(
								BtmProvider.getInstance().getBTMTableName(btmItem.name),
								removeAbList.toArray(new String[]{}));
					} catch (VCIError e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(BtmPanel.getInstance(),
								"修改业务类型失败", "修改失败", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					// With instances present, only empty columns may go. Each pending name the
					// server reports as not removable is put back into the saved list and into
					// nameMap. Example: pending [a, b] and server answer [b] keep b, and only a is
					// dropped below.
					if(removeAbList.size()>0 && hasInstance(btmItem.name)){
						JOptionPane.showMessageDialog(BtmPanel.getInstance(),
								"业务类型已有实例, 只能删除没有数据的列", "只能删除没有数据的列", JOptionPane.INFORMATION_MESSAGE);
						if(unRemovableFields!=null&&unRemovableFields.length>0){
							unRemovableFieldList=BtmProvider.getInstance().parseArrayToList(unRemovableFields);
							for(int i=0;i<removeAbList.size();i++){
								abName=removeAbList.get(i);
								if(unRemovableFieldList.contains(abName)){
									if(!list.contains(abName)){
										list.add(abName);
									}
									nameMap.get(btmItem.name).add(abName);
								}
							}
						}
					}
					
					// The old list is kept so a failed column add can restore it before returning.
					String[] oldApNameArray = btmItem.apNameArray;
					btmItem.apNameArray = list.toArray(new String[]{});

					
					try {
						// Names in the new list but not in the old become new columns; for
						// example, old [a, b] and new [b, c] add only c.
						ArrayList<String> addedAbList = getAddedApList(oldApNameArray, btmItem.apNameArray);
						if (addedAbList!=null&&addedAbList.size() != 0) {
							
							String tableName = BtmProvider.getInstance().getBTMTableName(btmItem.name);
							// Each attribute's column text from getAbSql is appended after "add(".
							// Then everything from the last comma on is cut and ")" closes the
							// list, so the code expects each column's text to end with a comma.
							String sql="alter table "+tableName+" add(";
                
							for (int i = 0; i < addedAbList.size(); i++) {
								abName = addedAbList.get(i);
								AttribItem abItem = null;
								try {					
									abItem = APClient.getService().getAttribItemByName(abName);
								} catch (VCIError e1) {
									e1.printStackTrace();
									JOptionPane.showMessageDialog(BtmPanel.getInstance(),
											"增加业务类型Table列失败", "修改Table失败", JOptionPane.INFORMATION_MESSAGE);
									btmItem.apNameArray = oldApNameArray;
									return;
								}
								sql+=Tool.getInstance().getAbSql(abItem);
							}
							sql=sql.substring(0,sql.lastIndexOf(","))+")";
							
							
							//子类型的表同步增加列
							String[] childrenNames = BtmClient.getService().getChildrenNames(btmItem.name);
							// Each child type gets the same statement, with every occurrence of
							// the parent's table name replaced by the child's table name. All
							// statements run in one batch call.
							List<String> sqlList=new ArrayList<String>();
							sqlList.add(sql);
							for(String name:childrenNames){
								String childTableName = BtmProvider.getInstance().getBTMTableName(name);
								String childSql=sql.replace(tableName, childTableName);
								sqlList.add(childSql);
							}
							
							// On failure the old list is restored and the record is not updated,
							// and no column is dropped either.
							boolean flag=DDLToolClient.getService().batchExecuteUpdateOracle(sqlList.toArray(new String[]{}));
							if(!flag){
								JOptionPane.showMessageDialog(BtmPanel.getInstance(),
										"增加业务类型Table列失败", "修改Table失败", JOptionPane.INFORMATION_MESSAGE);
								btmItem.apNameArray = oldApNameArray;
								return;
							} else {
								JOptionPane.showMessageDialog(BtmPanel.getInstance(),
									"增加业务类型Table列成功", "修改Table成功", JOptionPane.INFORMATION_MESSAGE);
							}
						}
						
						if(removeAbList.size()>0){
							// unRemovableFieldList is set only by the block above. Without existing
							// rows, or when the server returns none, every pending removal is
							// dropped.
							if(unRemovableFieldList==null||unRemovableFieldList.size()<=0){
								
								String tableName = BtmProvider.getInstance().getBTMTableName(btmItem.name);
								// Example: pending [a, b] on table T gives "alter table T
								// drop(a,b)", with commas only between names.
								String dropSql="alter table "+tableName+" drop(";

								for(int i=0;i<removeAbList.size();i++){
									dropSql += removeAbList.get(i);
									if(i<removeAbList.size()-1){
										dropSql += ",";
									}
								}
								dropSql=dropSql+")";
								
								// The same drop runs on each child type's table in one batch.
								String[] childrenNames = BtmClient.getService().getChildrenNames(btmItem.name);
								List<String> sqlList=new ArrayList<String>();
								sqlList.add(dropSql);
								for(String name:childrenNames){
									String childTableName = BtmProvider.getInstance().getBTMTableName(name);
									String childSql=dropSql.replace(tableName, childTableName);
									sqlList.add(childSql);
								}
								
								boolean dropFlag=DDLToolClient.getService().batchExecuteUpdateOracle(sqlList.toArray(new String[]{}));
								if(!dropFlag){
									JOptionPane.showMessageDialog(BtmPanel.getInstance(),
											"删除业务类型Table列失败", "修改Table失败", JOptionPane.INFORMATION_MESSAGE);
									return;
								} else {
									JOptionPane.showMessageDialog(BtmPanel.getInstance(),
										"删除业务类型Table列成功", "修改Table成功", JOptionPane.INFORMATION_MESSAGE);
								}
							}
							else{
								// Columns the server refused are left out, and if none remain no
								// statement runs.
								removeAbList.removeAll(unRemovableFieldList);
								if(removeAbList.size()>0){
									String tableName = BtmProvider.getInstance().getBTMTableName(btmItem.name);
									String dropSql="alter table "+tableName+" drop(";

									for(int i=0;i<removeAbList.size();i++){
										dropSql += removeAbList.get(i);
										if(i<removeAbList.size()-1){
											dropSql += ",";
										}
									}
									dropSql=dropSql+")";
									
									String[] childrenNames = BtmClient.getService().getChildrenNames(btmItem.name);
									List<String> sqlList=new ArrayList<String>();
									sqlList.add(dropSql);
									for(String name:childrenNames){
										String childTableName = BtmProvider.getInstance().getBTMTableName(name);
										String childSql=dropSql.replace(tableName, childTableName);
										sqlList.add(childSql);
									}
									
									boolean dropFlag=DDLToolClient.getService().batchExecuteUpdateOracle(sqlList.toArray(new String[]{}));
									if(!dropFlag){
										JOptionPane.showMessageDialog(BtmPanel.getInstance(),
												"删除业务类型Table列失败", "修改Table失败", JOptionPane.INFORMATION_MESSAGE);
										return;
									} else {
										JOptionPane.showMessageDialog(BtmPanel.getInstance(),
											"删除业务类型Table列成功", "修改Table成功", JOptionPane.INFORMATION_MESSAGE);
									}
								}
							}
						}
						
						// The record is updated only after the column changes, so if this fails
						// the table changes already made stay. On success the tree and attribute
						// table reload and the mode returns to display.
						boolean updateFlag = BtmClient.getService().updateBtmItem(btmItem);
						if (updateFlag) {
							JOptionPane.showMessageDialog(BtmPanel.getInstance(),
									"修改业务类型成功", "修改成功", JOptionPane.INFORMATION_MESSAGE);
							initBtmTree();
							btmTree.updateUI();
							updateApTable();
							mode = 0;
						}					
						else {
							JOptionPane.showMessageDialog(BtmPanel.getInstance(),
									"修改业务类型失败", "修改失败", JOptionPane.INFORMATION_MESSAGE);
						}
					} catch (VCIError e1) {
						e1.printStackTrace();
					}	
				}
			}});
		
		btnCancel.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// The mode is reset first, so updateBtmInfo locks the whole form, the name field and
				// the abstract box included. Reloading nameMap discards unsaved attribute additions,
				// while removeAbList is cleared only when modify mode is entered again.
				mode = 0;
				updateBtmInfo(btmItem);
				statusChangeToFalse();
			}});
		
		// Chosen names join nameList and the unsaved "" key and leave removeAbList. Example:
		// removing saved attribute x and adding it back cancels its drop, and since x is in the
		// old list it is not added as a new column either.
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ApSelectDialog dialog = new ApSelectDialog(nameList); 
				dialog.setVisible(true);
				if (dialog.getSelectedApNameList() == null)
					return;
				for (int i = 0; i < dialog.getSelectedApNameList().size(); i++) {
					String addName = dialog.getSelectedApNameList().get(i);
					nameList.add(addName);
					nameMap.get("").add(addName);
					removeAbList.remove(addName);
				}
				updateApTable();
			}});
		
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Rows are read by the table's view index.
				int[] selectRows = apTable.getSelectedRows();
				if (selectRows.length < 1) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(),
							"请选择要删除的属性", "没有选择属性", JOptionPane.WARNING_MESSAGE);
					return;
				}
				String selectFName = "";
				String selectName = "";
				for (int i = 0; i < selectRows.length; i++) {
					// Column 1 names the declaring type. Rows whose value is neither "" nor this
					// type's name are refused as inherited.
					selectFName = (String) apTable.getValueAt(selectRows[i], 1);
					if (!selectFName.equals("")
							&& !selectFName.equals(tfName.getText())) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(),
								"不能删除父类属性", "不能删除", JOptionPane.WARNING_MESSAGE);
						return;
					}
					selectName = (String) apTable.getValueAt(selectRows[i], 0);
					if (selectFName != null && !selectFName.equals(""))
					    nameMap.get(selectFName).remove(selectName);
					else nameMap.get("").remove(selectName);
					// In create mode there is no saved type (btmItem is null) and nothing is queued.
					String[] oldApNameArray = btmItem == null ? new String[0] : btmItem.apNameArray;
					// Only names saved on the type are queued for a column drop and leave
					// nameList; an unsaved addition just leaves the map.
					for (int j = 0; j < oldApNameArray.length; j++) {
						if (selectName.equals(oldApNameArray[j])) {
							removeAbList.add(selectName);
							nameList.remove(selectName);
						}
					}
				}
				updateApTable();
			}});
		
        // Builds the chooser's list from the alternatives already in the table plus the current
        // life cycle, then appends each picked name as a new row. Example: 2 rows and 3 picks give
        // 5 rows, with picks 0 to 2 written into rows 2 to 4.
        btnLCAdd.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				//备选生命周期表中的生命周期
				List<String> lcList=getLCList();
				//文本框中的生命周期
				String lc=getLC();
				if(lcList!=null){
					if(!lc.equals("")){
						lcList.add(lc);
					}
				}
				else{
					if(!lc.equals("")){
						lcList=new ArrayList<String>();
						lcList.add(lc);
					}
				}
				LCycleSelectDialog dialog = new LCycleSelectDialog(lcList);
				dialog.setVisible(true);
				List<String> selectNames = dialog.getSelectNames();
				
				if(selectNames!=null&&selectNames.size()>0){
					// The table is made editable only for these writes and locked again
					// afterwards.
					lcTable.setEditable(true);
					int oldCount = lcTable.getRowCount();
					lcTableModel.setRowCount(oldCount+selectNames.size());
					
					for(int i=oldCount; i < lcTableModel.getRowCount(); i++){
						lcTable.setValueAt(selectNames.get(i-oldCount), i, 0);
					}
					lcTable.setEditable(false);
				}
				lcTable.updateUI();
			}});
        
        btnLCRemove.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				removeSelRows();
			}
        });
        
        // Collects the names of all types and link types for the data delete dialog. Both fetches
        // share one try block, so if the type fetch throws, the link types are not fetched either;
        // errors are only printed. With both lists empty, no dialog opens.
        btnDeleteData.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				BtmItem[] allTypes = null;
				LinkType[] allLinkType = null;
				try {
					 allTypes = BtmClient.getService().getAllBtmItem("");
					 allLinkType=LinkTypeProvider.getInstance().getService().getLinkTypes();
				} catch (Exception e) {
					 e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				List<String> btNames=new ArrayList<String>();
				List<String> ltNames=new ArrayList<String>();
				if(allTypes!=null){
					for(BtmItem bt:allTypes){
						btNames.add(bt.name);
					}
				}
				if(allLinkType!=null){
					for(LinkType lt:allLinkType){
						ltNames.add(lt.name);
					}
				}
				if(btNames.size()+ltNames.size()<1){
					JOptionPane.showMessageDialog(BtmPanel.getInstance(),"没有需要删除的数据","没有需要删除的数据", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				DeleteDataDialog dialog = new DeleteDataDialog(btNames,ltNames);
				dialog.setVisible(true);
			}});
        
        // Works like the data delete but passes whole type and link type objects, plus names of
        // types to leave out. After the dialog closes, the tree is rebuilt and the form cleared,
        // whatever was deleted.
        btnDeleteTypes.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				BtmItem[] allTypes = null;
				LinkType[] allLinkType = null;
				try {
					 allTypes = BtmClient.getService().getAllBtmItem("");
					 allLinkType=LinkTypeProvider.getInstance().getService().getLinkTypes();
				} catch (Exception e) {
					 e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				List<BtmItem> bts=new ArrayList<BtmItem>();
				List<LinkType> ltNames=new ArrayList<LinkType>();
				if(allTypes!=null){
					for(BtmItem bt:allTypes){
						bts.add(bt);
					}
				}
				if(allLinkType!=null){
					for(LinkType lt:allLinkType){
						ltNames.add(lt);
					}
				}
				if(bts.size()+ltNames.size()<1){
					JOptionPane.showMessageDialog(BtmPanel.getInstance(),"没有需要删除的数据","没有需要删除的数据", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				List<String> exceptBts = new ArrayList<String>();
				// The file data type and "workitem" are passed to the dialog as exceptions.
				exceptBts.add(FileObjectType.FILE_DATA_TABLE);
				exceptBts.add("workitem");
				DeleteTypeDialog dialog = new DeleteTypeDialog(bts,ltNames,exceptBts);
				dialog.setVisible(true);
				selectedNodeName = "";
				initBtmTree();
				btmTree.updateUI();
				updateBtmInfo(null);
			}});
        
        btnXml2DB.addActionListener(
        		new Xml2DBActionListener()
        );
        btnExp.addActionListener(new ExpActionListener()
		);
        // The import listener gets this panel, and the index listener gets the tree.
        btnImp.addActionListener(new ImpActionListener(this)
		);
        btnSetIndex.addActionListener(new SetIndexActionListener(btmTree)
		);
	}
	
	/**
	 * Rebuilds the tree in two passes. Example: a (no parent), b (parent a) and c (parent b) put a
	 * under the root and give the map {a: [b], b: [c]}; then addBtmNodeToTree(a) adds b under a
	 * and c under b. A type whose parent is not among the loaded types never appears.
	 */
	public void initBtmTree() {
		try {
			// If this fetch throws, the error is printed and the old children stay, since they are
			// removed only after it returns.
			btmArray = BtmClient.getService().getAllBtmItem("");
			btmListMap = new HashMap<String,ArrayList<BtmItem>>();
			BtmItem btmItem = null;
			rootNode = (DefaultMutableTreeNode) btmTree.getModel().getRoot();
			// The existing root and model are reused, so the handlers call btmTree.updateUI
			// afterwards to show the new children.
			if (!rootNode.isLeaf())
				rootNode.removeAllChildren();
			for (int i = 0; i < btmArray.length; i++) {
				btmItem = btmArray[i];
				
				//没有父类型的业务类型直接挂在根节点下
				if (btmItem.fName.equals("")) {
					rootNode.add(new DefaultMutableTreeNode(new BtmItemWrapper(
							btmItem)));
				} else if (btmListMap.get(btmItem.fName) == null) {
					//按父类型名称归组子类型
					ArrayList<BtmItem> btmList = new ArrayList<BtmItem>();
					btmList.add(btmItem);
					btmListMap.put(btmItem.fName, btmList);
				} else {
					btmListMap.get(btmItem.fName).add(btmItem);
				}
			}
			
			DefaultMutableTreeNode topNode;
			for (Enumeration<TreeNode> e = rootNode.children(); e
					.hasMoreElements();) {
				topNode = (DefaultMutableTreeNode) e.nextElement();
				// Top-level nodes were just created and have no children yet, so each gets its
				// subtypes added here.
				if (topNode.isLeaf()) {
					addBtmNodeToTree(topNode);
				}
			}
			} catch (VCIError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void addBtmNodeToTree(DefaultMutableTreeNode node) {
		BtmItem btmItem = ((BtmItemWrapper) node.getUserObject()).btmItem;
		if (btmListMap.get(btmItem.name) == null)
			return;
		ArrayList<BtmItem> btmList = btmListMap.get(btmItem.name);
		// Children are sorted with BTComparator, while top-level types keep the server's order.
		Collections.sort(btmList, new BTComparator());
		for (int i = 0; i < btmList.size(); i++) {
			BtmItem childItem = btmList.get(i);
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(new BtmItemWrapper(childItem));
			node.add(childNode);
			addBtmNodeToTree(childNode);
		}
	}
	
	/**
	 * Resets nameList and nameMap with an empty "" key, then, when a type is selected, fills one
	 * list per declaring type from getBtmAndApNameArray. A server error is printed and leaves the
	 * map with only what was read.
	 */
	private void updateNameMap() {

		nameList = new ArrayList<String>();
		nameMap = new HashMap<String, ArrayList<String>>();
		nameMap.put("", new ArrayList<String>());
		if (selectedNodeName.equals(""))
			return;

		String btmName = selectedNodeName;
		try {
			BtmAndApName[] btmAndApNameArray = BtmClient.getService()
					.getBtmAndApNameArray(btmName);
			for (int i = 0; i < btmAndApNameArray.length; i++) {
				BtmAndApName btmAndApName = btmAndApNameArray[i];
				ArrayList<String> apNameList = new ArrayList<String>();
				for (int k = 0; k < btmAndApName.apName.length; k++) {
					apNameList.add(btmAndApName.apName[k]);
					nameList.add(btmAndApName.apName[k]);
				}
				nameMap.put(btmAndApName.btmName, apNameList);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	/**
	 * After updateNameMap or filterAttributes the map holds at least the "" key, so a new table is
	 * built from it.
	 */
	private void updateApTable() {
		if(nameMap.isEmpty()||nameMap == null){
			scrollPanel.setViewport(null);
		}else{
			apTable = new ApTableForBtm(nameMap);
			scrollPanel.setViewportView(apTable);
		}
	}

	/**
	 * Sets control states for the current mode, then fills the fields from btmItem, or resets them
	 * when it is null. The attribute table follows selectedNodeName, not the argument.
	 */
	private void updateBtmInfo(BtmItem btmItem) {
		// Stored first, because btnUsed, btnFName and the OK modify branch read this field later.
		this.btmItem = btmItem;
		
		if (mode == 0) {
			tfName.setEditable(false);
			tfLabel.setEditable(false);
			tfImplClass.setEditable(false);
			tfFName.setEditable(false);
			taDescrip.setEditable(false);
			chbAbstract.setEnabled(false);
			chbRevInput.setEnabled(false);
			rdLevel0.setEnabled(false);
			rdLevel1.setEnabled(false);
			rdLevel2.setEnabled(false);
			rdVerABC.setEnabled(false);
			rdVer123.setEnabled(false);
			rdVer012.setEnabled(false);
			combDelimiter.setEnabled(false);
			btnRevRuleName.setVisible(false);
			btnFName.setEnabled(false);
			btnImage.setEnabled(false);
			btnRemove.setVisible(false);
			btnAdd.setVisible(false);
			btnOK.setVisible(false);
			btnCancel.setVisible(false);
			tfLCycle.setEditable(false);
			btnLCycle.setVisible(false);
			btnLCAdd.setVisible(false);
			btnLCRemove.setVisible(false);
		} else if (mode == 1 || mode == 2){
			// Only create mode lets the name be typed; modify mode enables the parent chooser
			// instead.
			if (mode == 1) {
				tfName.setEditable(true);
				tfFName.setEditable(false);
				btnFName.setEnabled(false);
			} else {
				tfName.setEditable(false);
				tfFName.setEditable(true);
				btnFName.setEnabled(true);
			}
			//面板内控件可编辑   
			tfLabel.setEditable(true);
			tfImplClass.setEditable(true);
			// This overrides the setting just above, so tfFName is locked in both editing modes
			// and the parent changes only through btnFName.
			tfFName.setEditable(false);
			chbAbstract.setEnabled(true);
			chbRevInput.setEnabled(true);
			taDescrip.setEditable(true);
			rdLevel0.setEnabled(true);
			rdLevel1.setEnabled(true);
			rdLevel2.setEnabled(true);
			rdVerABC.setEnabled(true);
			rdVer123.setEnabled(true);
			rdVer012.setEnabled(true);
			combDelimiter.setEnabled(true);
			btnRevRuleName.setVisible(true);
			btnImage.setEnabled(true);
			btnRemove.setVisible(true);
			btnAdd.setVisible(true);
			btnOK.setVisible(true);
			btnCancel.setVisible(true);
			tfLCycle.setEditable(true);
			btnLCycle.setVisible(true);
			btnLCAdd.setVisible(true);
			btnLCRemove.setVisible(true);
		}
		
		
		
		if (btmItem != null) {
			
			tfName.setText(btmItem.name);
			
			if (btmItem.isAbstract)
				chbAbstract.setSelected(true);
			else chbAbstract.setSelected(false);
			
			tfLabel.setText(btmItem.label);
			
			tfImplClass.setText(btmItem.implClass);
			
			tfFName.setText(btmItem.fName);
			
			taDescrip.setText(btmItem.description);
			
			if (btmItem.revLevel == 0) 
				rdLevel0.setSelected(true);
			else if (btmItem.revLevel == 1)
				rdLevel1.setSelected(true);
				else if (btmItem.revLevel == 2) 
					rdLevel2.setSelected(true);
			if (btmItem.revInput) 
				chbRevInput.setSelected(true);
			else chbRevInput.setSelected(false);
			tfRevRuleName.setText(btmItem.revRuleName);
			
			
			// The stored delimiter is selected by value; for example, "-" picks the second entry.
			combDelimiter.setSelectedItem(btmItem.delimiter);
			
			if (btmItem.verRuleName == 0)
				rdVer123.setSelected(true);
			else if (btmItem.verRuleName == 1) 
				rdVerABC.setSelected(true);
			else if (btmItem.verRuleName == 2)
			    rdVer012.setSelected(true);
			
			// Without a URL base path the stored image name is used as is. With one, the base path
			// is prefixed to a stored name; the stored name itself is left as it is. The icon is
			// then shown.
			if(!basePathISURL() )
			{
				imageURL = btmItem.imageName;
				
			}
		
			else
			{
				if(btmItem.imageName != null && !btmItem.imageName.equals("")){
					imageURL = LogonApplication.urlBasePath +btmItem.imageName;
				}
				else
				{
					imageURL = btmItem.imageName;
				}
					
			}
			updateImage(basePathISURL());
			
			tfLCycle.setText(btmItem.lifeCycle);
			
			lcTable.setEditable(true);
			String lifeCycles[]=btmItem.lifeCycles;
			// One table row per stored life cycle. The row count is set first so setValueAt has
			// rows to write.
			lcTableModel.setRowCount(lifeCycles.length);
			for(int i=0;i<lifeCycles.length;i++){
				lcTable.setValueAt(lifeCycles[i], i, 0);
			}
			lcTable.setEditable(false);
			
		} else {
			tfName.setText("");
			chbAbstract.setSelected(false);
			chbRevInput.setSelected(false);
			tfLabel.setText("");
			tfImplClass.setText("");
			tfFName.setText("");
			taDescrip.setText("");
			rdLevel0.setSelected(false);
			rdLevel1.setSelected(false);
			rdLevel2.setSelected(true);
			tfRevRuleName.setText("");
			// Leaves the delimiter unselected, which OK stores as "".
			combDelimiter.setSelectedItem(null);
			rdVer123.setSelected(true);
			rdVerABC.setSelected(false);
			rdVer012.setSelected(false);
			lblImage.setIcon(null);
			tfLCycle.setText("");
			lcTable.setEditable(true);
			lcTableModel.setRowCount(0);
			lcTable.setEditable(false);
		}
		// The attribute table is reloaded for selectedNodeName, which callers set before calling.
		setVisibleForRev();
		updateNameMap();
		updateApTable();
	}
	
	/**
	 * Maps the type to its table name and asks the DDL service about that table. The modify,
	 * delete, parent and save checks all use it.
	 */
	private boolean hasInstance(String btmName) {
		String tableName=BtmProvider.getInstance().getBTMTableName(btmName);
		return DDLToolClient.getService().hasInstanceOralce(tableName);
	}
	
	/**
	 * Checks in order that the name is not empty, has letters only, is not longer than the
	 * provider's limit and is not already stored. For example, "part2" fails the letter rule. A
	 * VCIError during the existence check is printed, and the name passes.
	 */
	private boolean checkName() {
		if (tfName.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "请输入业务类型名", "业务类型名错误",
					JOptionPane.ERROR_MESSAGE);
			statusChangeToTrue();
			return false;
		}
		String name=tfName.getText();
		// Letters only. The empty name was already rejected above.
		if(!name.matches("[a-zA-Z]*")){
			JOptionPane.showMessageDialog(this, "业务类型名只能为英文字母", "业务类型名错误",
					JOptionPane.ERROR_MESSAGE);
			statusChangeToTrue();
			return false;
		}
		// Example: with a limit of 10, an 11-letter name is refused.
		int maxLength=BtmProvider.getInstance().getBtmNameMaxLength();
		if(name.length()>maxLength){
			JOptionPane.showMessageDialog(this, "业务类型名长度不能超过"+maxLength, "业务类型名错误",
					JOptionPane.ERROR_MESSAGE);
			statusChangeToTrue();
			return false;
		}
		try {
			if (BtmClient.getService().checkRowIsExists(tfName.getText())) {
				JOptionPane.showMessageDialog(this, "业务类型名已经存在",
						"业务类型名错误", JOptionPane.ERROR_MESSAGE);
				statusChangeToTrue();
				return false;
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Only the current life cycle is required; the alternatives table may be empty.
	 */
	private boolean checkLifeCycle() {
		if (tfLCycle.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "请选择生命周期",
					"提示", JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Levels one and two need a rule name unless manual input is checked; level zero needs none.
	 */
	private boolean checkVersionInfo() {
		if ((rdLevel1.isSelected() || rdLevel2.isSelected())
				&& tfRevRuleName.getText().equals("") 
				&& !chbRevInput.isSelected()
				) {
			JOptionPane.showMessageDialog(this, "请设置版本号规则",
					"提示", JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			return false;
		}
		return true;
	}
	//check版本等级
	private boolean checkRevLevel() {
		// The level may only rise from the stored one: 0 to 1 or 2, or 1 to 2. A refused change
		// selects the stored level again. It reads btmItem, so it is used in modify mode only.
		if (btmItem.revLevel == 1 && rdLevel0.isSelected()) {
			JOptionPane.showMessageDialog(this, "不能从一级变为不可修订", "版本变更错误", 
					JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			rdLevel1.setSelected(true);
			return false;
		}
		if (btmItem.revLevel == 2 && (rdLevel0.isSelected() || rdLevel1.isSelected())) {
			JOptionPane.showMessageDialog(this, "不能从二级变为一级或不可修订", "版本变更错误", 
					JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			rdLevel2.setSelected(true);
			return false;
		}
		return true;
	}
	
	/**
	 * Loads the icon from the image bundle or, for a base-path URL, from that URL. A malformed URL
	 * is printed and the label keeps the icon it had; an empty location clears the icon.
	 */
	private void updateImage(boolean isTomcatPath) {
		lblImage.removeAll();

		if (imageURL!= null &&!imageURL.equals("")) {
			
            if(!isTomcatPath)
            {
            	ImageIcon icon=new BundleImage().createImageIcon(imageURL);
                lblImage.setIcon(icon);	
            }
            else		
            {
            	URL url = null;
				try {
					url = new URL(imageURL);
				} catch (MalformedURLException e) {
				
					e.printStackTrace();
				}
            	
            	if (url !=null) 
            	{
            		lblImage.setIcon(new ImageIcon( url ) );
            	}
				
			}
            
		} 
		else {
			lblImage.setIcon(null);
		}
				
	}
	
	/**
	 * Returns the names in the new list that are not in the old one, in new-list order.
	 */
	private ArrayList<String> getAddedApList(String[] oldNames,String[] names){
		ArrayList<String> oldNameList=Tool.getInstance().convertArrayToList(oldNames);
		ArrayList<String> newNameList=Tool.getInstance().convertArrayToList(names);
		ArrayList<String> addedApList=new ArrayList<String>();
		Iterator<String> iterator = newNameList.iterator();
		while(iterator.hasNext()){
			String newName=iterator.next();
			if(!oldNameList.contains(newName)){
				addedApList.add(newName);
			}
		}
		return addedApList;
	}

	//版本规则是否可见
	private void setVisibleForRev() {
		
		// Level zero hides all rule rows, level one hides only the version number rows, and level
		// two shows everything. With no level selected nothing changes.
		if (rdLevel0.isSelected()) {
			lblRevRuleName.setVisible(false);
			tfRevRuleName.setVisible(false);
			btnRevRuleName.setVisible(false);
			chbRevInput.setVisible(false);
			lblDelimiter.setVisible(false);
			combDelimiter.setVisible(false);
			lblVer.setVisible(false);
			rdVer123.setVisible(false);
			rdVerABC.setVisible(false);
			rdVer012.setVisible(false);
		} else if (rdLevel1.isSelected()) {
			lblRevRuleName.setVisible(true);
			tfRevRuleName.setVisible(true);
			btnRevRuleName.setVisible(true);
			chbRevInput.setVisible(true);
			lblDelimiter.setVisible(true);
			combDelimiter.setVisible(true);
			lblVer.setVisible(false);
			rdVer123.setVisible(false);
			rdVerABC.setVisible(false);
			rdVer012.setVisible(false);
		} else if (rdLevel2.isSelected()) {
			lblRevRuleName.setVisible(true);
			tfRevRuleName.setVisible(true);
			btnRevRuleName.setVisible(true);
			chbRevInput.setVisible(true);
			lblDelimiter.setVisible(true);
			combDelimiter.setVisible(true);
			lblVer.setVisible(true);
			rdVer123.setVisible(true);
			rdVerABC.setVisible(true);
			rdVer012.setVisible(true);
		}
		
	}
	
	/**
	 * False for a null, "" or "." base path, and true for anything else.
	 */
	public boolean basePathISURL()
	{
		String urlBasePath = LogonApplication.urlBasePath;
		if(urlBasePath == null || urlBasePath.equals(""))
		{
			return false;
		}   
		if(urlBasePath.equals("."))
		{
			return  false;
		}
			return true;
	}
	
	/**
	 * 将生命周期列表中生命周期类型转为List
	 * */
	private List<String> getLCList(){
		if(lcTable==null) return null;
		int rowCount=lcTable.getRowCount();
		// An empty table gives null, not an empty list, and callers test for null. Each cell goes
		// through String.valueOf, so a null cell becomes "null".
		if(rowCount<1) return null;
		List<String> list=new ArrayList<String>();
		for(int i=0;i<rowCount;i++){
			list.add(String.valueOf(lcTable.getValueAt(i, 0)));
		}
		return list;
	}
	private String getLC(){
		return tfLCycle.getText();
	}
	
	/**
	 * Keeps the unselected rows in order and writes them back. Example: rows [x, y, z] with row 1
	 * selected become [x, z].
	 */
	private void removeSelRows(){
		List<String> list= new ArrayList<String>();
		int[] sRows= lcTable.getSelectedRows();
		List<Integer> sList= BtmProvider.getInstance().parseArrayToList(sRows);
		for(int i=0;i<lcTable.getRowCount();i++){
			if(!sList.contains(i)){
				list.add((String)lcTable.getValueAt(i, 0));
			}
		}
		
		lcTable.setEditable(true);
		lcTableModel.setRowCount(list.size());
		for(int i=0;i<list.size();i++){
			lcTable.setValueAt(list.get(i), i, 0);
		}
		lcTable.setEditable(false);
		lcTable.updateUI();
	}
	
	/**
	 * Returns null when nothing is selected or when the only selection is the root. Otherwise each
	 * selected type is returned, and the root, if also selected, is skipped.
	 */
	public List<BtmItem> getSelectedBtms(){
		TreePath[] selectionPaths=btmTree.getSelectionPaths();
		if(selectionPaths==null||selectionPaths.length==0){
			return null;
		}
		else if(selectionPaths.length==1){
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)selectionPaths[0].getLastPathComponent();
			Object object=node.getUserObject();
			if(! (object instanceof BtmItemWrapper)){
				return null;
			}
		}
		List<BtmItem> list=new ArrayList<BtmItem>();
		for(TreePath path:selectionPaths){
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.getLastPathComponent();
			Object obj=node.getUserObject();
			if(obj instanceof BtmItemWrapper){
				list.add(((BtmItemWrapper)obj).btmItem);
			}
		}
		return list;
	}
	
	/**
	 * Unlocks editing without touching tfName, chbAbstract or mode. Validators use it to reopen
	 * the form after a rejected save.
	 */
	public void statusChangeToTrue(){
		// Unlike updateBtmInfo, this also enables the parent chooser in create mode and makes the
		// rule name field typeable.
		tfLabel.setEditable(true);
		tfImplClass.setEditable(true);
		taDescrip.setEditable(true);
		btnImage.setEnabled(true);
		btnLCAdd.setVisible(true);
		btnLCRemove.setVisible(true);
		btnFName.setEnabled(true);

		rdLevel0.setEnabled(true);
		rdLevel1.setEnabled(true);
		rdLevel2.setEnabled(true);
		btnRevRuleName.setEnabled(true);
		tfRevRuleName.setEditable(true);
		chbRevInput.setEnabled(true);
		combDelimiter.setEnabled(true);
		rdVer012.setEnabled(true);
		rdVer123.setEnabled(true);
		rdVerABC.setEnabled(true);
		btnLCycle.setVisible(true);
		tfLCycle.setEditable(true);
		lcTable.setEditable(true);
		
		btnAdd.setVisible(true);
		btnRemove.setVisible(true);
		btnOK.setVisible(true);
		btnCancel.setVisible(true);
		
	}
	
	/**
	 * Locks editing without changing mode, so the mode stays until it is set explicitly.
	 */
	public void statusChangeToFalse(){
		// Also hides OK and Cancel, so editing resumes only through the create or modify button or
		// a validator that rejects a save.
		tfLabel.setEditable(false);
		tfImplClass.setEditable(false);
		taDescrip.setEditable(false);
		btnImage.setEnabled(false);
		btnLCAdd.setVisible(false);
		btnLCRemove.setVisible(false);
		btnFName.setEnabled(false);

		rdLevel0.setEnabled(false);
		rdLevel1.setEnabled(false);
		rdLevel2.setEnabled(false);
		btnRevRuleName.setEnabled(false);
		tfRevRuleName.setEditable(false);
		chbRevInput.setEnabled(false);
		combDelimiter.setEnabled(false);
		rdVer012.setEnabled(false);
		rdVer123.setEnabled(false);
		rdVerABC.setEnabled(false);
		btnLCycle.setVisible(false);
		tfLCycle.setEditable(false);
		lcTable.setEditable(false);
		
		btnAdd.setVisible(false);
		btnRemove.setVisible(false);
		btnOK.setVisible(false);
		btnCancel.setVisible(false);
	}
	
	/**
	 * Rebuilds nameMap and nameList like updateNameMap, but keeps only names containing the filter
	 * text; empty text keeps all of them. The "" key is reset, so unsaved additions leave the
	 * table, while removeAbList is kept.
	 */
	public void filterAttributes(){
		
		
		String textValue = tfFilter.getText().trim();
		nameList = new ArrayList<String>();
		nameMap = new HashMap<String, ArrayList<String>>();
		nameMap.put("", new ArrayList<String>());
		if (selectedNodeName.equals(""))
			return;

		String btmName = selectedNodeName;
		
		
		try {
			BtmAndApName[] btmAndApNameArray = BtmClient.getService()
					.getBtmAndApNameArray(btmName);
			
			for (int i = 0; i < btmAndApNameArray.length; i++) {
				BtmAndApName btmAndApName = btmAndApNameArray[i];
				ArrayList<String> apNameList = new ArrayList<String>();
				if (textValue.equals("")) {
					for (int k = 0; k < btmAndApName.apName.length; k++) {
						apNameList.add(btmAndApName.apName[k]);
						nameList.add(btmAndApName.apName[k]);
					}
				}
				else {
			
					for (int k = 0; k < btmAndApName.apName.length; k++) {
						// Case-sensitive substring match: "code" matches "partcode" but not
						// "Code".
						if (btmAndApName.apName[k].contains(textValue)) {
							apNameList.add(btmAndApName.apName[k]);
							nameList.add(btmAndApName.apName[k]);
						}
					}
					
				}
				// Every declaring type gets an entry, which is empty when none of its names match.
				nameMap.put(btmAndApName.btmName, apNameList);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}

		updateApTable();	
	}
}

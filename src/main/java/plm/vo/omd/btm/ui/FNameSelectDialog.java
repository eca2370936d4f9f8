/*
 * Lets the user pick a parent business type from a tree of all types, built from each type's
 * parent name. One shared modal dialog is created lazily and rebuilt by getInstance. The caller
 * sets the edited type's name with setBtmName, shows the dialog and reads getFName once it closes.
 * OK stores the selected node's name unless it equals the edited type, and Cancel leaves the
 * choice null.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import plm.corba.btm.BtmItem;

//继承类型选择对话框
public class FNameSelectDialog extends JDialog {
    private static final long serialVersionUID = -8277560177280192479L;

    // 单例模式
    private static FNameSelectDialog fNameSelectDialog = null;

    private JTree btmTree;

    /**
     * The chosen parent: reset to null by getInstance and set only by the OK handler.
     */
    private String fName = "";

    /**
     * The type being edited, which the OK handler refuses as its own parent.
     */
    private String btmName = "";

    private JPanel centerPanel;

    private JPanel southPanel;

    private JButton btnOK;

    private JButton btnCancel;

    /**
     * The types from the last successful load, refreshed on each initBtmTree call.
     */
    private BtmItem[] btmArray;

    /**
     * Maps a parent name to the names of its direct children; rebuilt by initBtmTree and read by
     * addBtmNodeToTree.
     */
    private HashMap<String, ArrayList<String>> btmNameListMap;

    /**
     * The root node the tree model holds; initBtmTree rereads it from the model before rebuilding.
     */
    private DefaultMutableTreeNode rootNode;

    /**
     * initUI must come first, because initBtmTree reads the tree that initUI creates.
     */
    private FNameSelectDialog() {
        super();
        initUI();
        initBtmTree();
        addListener();
    }

    /**
     * Created on the first call and reused afterwards. Each call rebuilds the tree from the types
     * as they are now and clears the previous choice, so getFName is null until OK accepts one.
     */
    public static FNameSelectDialog getInstance() {
        if (fNameSelectDialog == null) {
            fNameSelectDialog = new FNameSelectDialog();
        } else {
            fNameSelectDialog.initBtmTree();
            // updateUI refreshes the tree's display after initBtmTree has replaced its nodes.
            fNameSelectDialog.btmTree.updateUI();
        }
        fNameSelectDialog.fName = null;
        return fNameSelectDialog;
    }

    private void initUI() {
        setTitle("业务类型");
        // 窗口大小调整
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // A quarter of the screen wide and half of it high, centred once sized.
        this.setSize(dimension.width / 4, dimension.height / 2);
        this.setModal(true);
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        
        // 布局
        this.setLayout(new BorderLayout(5, 5));
        centerPanel = new JPanel();
        southPanel = new JPanel();
        this.add(centerPanel, BorderLayout.CENTER);
        this.add(southPanel, BorderLayout.SOUTH);
        
        // 中间部分
        centerPanel.setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.fill = GridBagConstraints.BOTH;
        rootNode = new DefaultMutableTreeNode("业务类型树");
        btmTree = new JTree(rootNode);
        btmTree.setAutoscrolls(true);
        // Single selection, so the OK handler reads exactly one node.
        btmTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        centerPanel.add(new JScrollPane(btmTree), g);
        
        // 底部按钮
        this.btnOK = new JButton("确定");
        this.btnCancel = new JButton("取消");
        southPanel.add(this.btnOK);
        southPanel.add(this.btnCancel);
    }
    
    /**
     * Builds the tree in two passes. First, types with an empty parent become root children and
     * the rest are grouped by parent name; then each top-level node is filled recursively from the
     * map. Example: A with an empty parent, B with parent A and C with parent B gives the chain
     * root, A, B, C. A type whose parent chain never reaches an empty parent is not shown. If
     * loading throws, the tree keeps its previous nodes.
     */
    private void initBtmTree() {
        try {
            btmArray = BtmClient.getService().getAllBtmItem("");
            btmNameListMap = new HashMap<String, ArrayList<String>>();
            BtmItem btmItem = null;
            rootNode = (DefaultMutableTreeNode) btmTree.getModel().getRoot();
            // Clearing first keeps repeated getInstance calls from stacking duplicate nodes.
            if (!rootNode.isLeaf()) {
                // 先清空树
                rootNode.removeAllChildren();
            }
            for (int i = 0; i < btmArray.length; i++) {
                btmItem = btmArray[i];
                if (btmItem.fName.equals("")) {
                    // 顶层节点
                    rootNode.add(new DefaultMutableTreeNode(btmItem.name));
                } else {
                    if (btmNameListMap.get(btmItem.fName) == null) {
                        // 如果列表不存在
                        ArrayList<String> btmList = new ArrayList<String>();
                        btmList.add(btmItem.name);
                        btmNameListMap.put(btmItem.fName, btmList);
                    } else {
                        // 列表存在，直接读取并添加
                        btmNameListMap.get(btmItem.fName).add(btmItem.name);
                    }
                }
            }
            // 构建树
            DefaultMutableTreeNode node;
            Enumeration e = rootNode.children();
            while (e.hasMoreElements()) {
                node = (DefaultMutableTreeNode) e.nextElement();
                // Every root child is still a leaf at this point, so each top-level type is
                // expanded.
                if (node.isLeaf()) {
                    addBtmNodeToTree(node);
                }
            }
        } catch (VCIError e) {
            e.printStackTrace();
        }
    }
    
    private void addListener() {
        this.btnOK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The last selected node is the only one, because selection is single.
                DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) FNameSelectDialog.this.btmTree.getLastSelectedPathComponent();
                if (selectionNode == null) {
                    JOptionPane.showMessageDialog(null, "请选择业务类型", "无业务类型", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                String selectedName = (String) selectionNode.getUserObject();
                if (selectedName.equals(FNameSelectDialog.this.btmName)) {
                    JOptionPane.showMessageDialog(null, "业务类型不能继承自己", "选择业务类型", JOptionPane.WARNING_MESSAGE);
                } else {
                    // getFName returns the choice. Cancel leaves it null, so the form keeps its
                    // parent.
                    FNameSelectDialog.this.fName = selectedName;
                    JOptionPane.showMessageDialog(null, "继承类型修改成功", "修改成功", JOptionPane.WARNING_MESSAGE);
                    // dispose ends the modal wait, so the caller's setVisible call returns and it
                    // can read getFName.
                    FNameSelectDialog.this.dispose();
                }
            }
            
        });
        this.btnCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                FNameSelectDialog.this.dispose();
            }
            
        });
    }

    /**
     * 向业务类型树添加节点
     * @param node
     */
    private void addBtmNodeToTree(DefaultMutableTreeNode node) {
        // Depth-first: each child receives its own children before the next sibling, in the order
        // the service returned the types.
        String btmName = (String) node.getUserObject();
        if (btmNameListMap.get(btmName) == null) {
            return;
        }
        ArrayList<String> btmNameList = btmNameListMap.get(btmName);
        for (int i = 0; i < btmNameList.size(); i++) {
            String childName = btmNameList.get(i);
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(childName);
            node.add(childNode);
            addBtmNodeToTree(childNode);
        }
    }
    
    /**
     * The dialog is modal, so callers read this after setVisible(true) returns. Null when
     * nothing was accepted.
     */
    public String getFName() {
        return this.fName;
    }

    /**
     * Call before showing the dialog; the value persists on the shared instance until it is set
     * again.
     */
    public void setBtmName(String btmName) {
        this.btmName = btmName;
    }
    
}

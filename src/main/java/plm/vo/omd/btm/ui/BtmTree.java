/*
 * Fills a single-selection JTree with every business type fetched from the service, nesting each
 * type under the type named as its parent. initOrUpdate clears the root and rebuilds the whole
 * tree on each call. It first groups child types by parent name in btmListMap, then attaches them
 * recursively below the top-level types. BtmTreeCellRenderer supplies the icons.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import plm.corba.btm.BtmItem;
import plm.vo.omd.btm.common.BTComparator;
import plm.vo.omd.btm.wrapper.BtmItemWrapper;

/**
 * BTM系统-业务类型树描述：
 * 
 */
public class BtmTree extends JTree {

	private static final long serialVersionUID = 4957161428498834276L;

	// 业务类型节点数组
    private BtmItem[] btmArray;
    // 保存分组的业务类型(HashMap<父业务类型名称,ArrayList<业务类型>>)
    private HashMap<String, ArrayList<BtmItem>> btmListMap;
    // 树根节点
    private DefaultMutableTreeNode btmRootNode = new  DefaultMutableTreeNode("业务类型");

    
    public BtmTree(){
        // The model must be set before initOrUpdate runs, because initOrUpdate takes the root node
        // back from it.
        DefaultTreeModel dtm = new DefaultTreeModel(btmRootNode);
		
        //设置树的模型
        setModel(dtm);
        
        setAutoscrolls(true);
        
        //设置只能够选取一个项目
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);    
        
        //设置树默认不透明
        setOpaque(true);
        
       
        //初始化及更新树结构
        initOrUpdate();
        
        //设置树的图标
        this.setCellRenderer(new BtmTreeCellRenderer());
        
    }
    /**
     * 初始化或更新树结构
     */
    public void initOrUpdate(){
        try {
        // If this fetch fails, nothing has been cleared yet, so the tree keeps its earlier nodes.
        btmArray = BtmClient.getService().getAllBtmItem("");
        btmListMap = new HashMap<String, ArrayList<BtmItem>>();

        BtmItem btItem = null;
        btmRootNode = (DefaultMutableTreeNode)this.getModel().getRoot();
        if(!btmRootNode.isLeaf()){
        	//移除所有节点
        	btmRootNode.removeAllChildren();
        }
    	//给业务类型根节点添加节点项
        for (int i = 0; i < btmArray.length; i++) {

            // Top-level types keep the order the service returns, and the rest are grouped by
            // parent name. For example, A with parent "", B with parent "A" and C with parent "B"
            // give A at the root and a map {A:[B], B:[C]}.
            btItem = btmArray[i];
            //顶级业务类型(父业务类型名称为"")，直接添加到业务类型对象树中
            if (btItem.fName.equals("")) {
            	btmRootNode.add(new DefaultMutableTreeNode(new BtmItemWrapper(btItem)));
            } else {
                //其他业务类型根据父业务类型分组，保存到btmListMap
                if (btmListMap.get(btItem.fName) == null) {
                    ArrayList<BtmItem> btList = new ArrayList<BtmItem>();
                    btList.add(btItem);
                    btmListMap.put(btItem.fName, btList);
                } else {
                    btmListMap.get(btItem.fName).add(btItem);
                }
            }
        }
        //给业务类型根节点下的所有节点设置业务子类型节点
        Enumeration e = btmRootNode.children();
        while(e.hasMoreElements()){
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
            // The root's children were all just added as leaves, so each top-level type gets its
            // subtree here.
            if(node.isLeaf()){
            addBtmNodeToTree(node);
            }
        }
        // The nodes were changed directly, without model events, so updateUI is what makes the
        // tree show the rebuilt structure.
        this.updateUI();
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 给业务类型节点的子节点设置业务子类型节点
     * @param node
     */
    private void addBtmNodeToTree(DefaultMutableTreeNode node) {
        // A type whose parent name matches no type reachable from the top level is never placed in
        // the tree.
        BtmItem btmItem = ((BtmItemWrapper)node.getUserObject()).btmItem;
        //没有子业务类型时直接退出
        if(btmListMap.get(btmItem.name)==null) return;
        
        ArrayList<BtmItem> btmList = btmListMap.get(btmItem.name);
        //每次插入子节点前进行排序
        Collections.sort(btmList, new BTComparator());
        // Children are sorted with BTComparator at every level, and each child is filled
        // depth-first. Continuing the example, A gets B, and then B gets C.
        for (int i = 0; i < btmList.size(); i++) {
            BtmItem childItem = btmList.get(i);
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(new BtmItemWrapper(childItem));
            node.add(childNode);
            
            addBtmNodeToTree(childNode);
        }
    }
}

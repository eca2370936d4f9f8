/*
 * Shows a modal dialog that, once confirmed, deletes the given business types and link types. From
 * the attribute, enum, lifecycle, state pool and version rule pools, it deletes the entries the
 * kept types do not use, and it reports each module's outcome in a seven-row table. The
 * constructor takes the candidate types, the link types to delete and the names of the types to
 * keep. The delete button first computes one deletion list per module, then calls each module's
 * service in turn. The kept-name fields are shared state between the list builders, some written
 * by one builder and read by the next. Each module is deleted in its own try block, so a failure
 * marks only its own row and the later modules still run.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import plm.bs.omd.lifecycle.client.LifeCycleStart;
import plm.bs.omd.linktype.common.LinkTypeProvider;
import plm.bs.omd.statepool.client.StatePoolStart;
import plm.bs.omd.versionrule.client.ClientStart;
import plm.corba.attribpool.AttribItem;
import plm.corba.attribpool.AttribItemFilter;
import plm.corba.btm.BtmItem;
import plm.corba.enumManager.EnumItem;
import plm.corba.enumManager.EnumItemFilter;
import plm.corba.lifecycle.Bound;
import plm.corba.lifecycle.LifeCyle;
import plm.corba.linkTypeManager.LinkType;
import plm.corba.statePoolManager.StatePool;
import plm.corba.versionRuleManager.VersionRule;
import plm.vo.omd.attribpool.common.CommonTool;
import plm.vo.omd.attribpool.common.OtherInfo;
import plm.vo.omd.attribpool.ui.APClient;
import plm.vo.omd.btm.toOutside.BtmTableModelForOut;
import plm.vo.omd.enumManager.ui.EnumClient;

public class DeleteTypeDialog extends JDialog {
    
    private static final long serialVersionUID = 2315167245802578900L;

    /**
     * Candidate types: getDelBtList drops the kept ones, and isGiven checks kept names against
     * this list.
     */
    private List<BtmItem> bts;
    
    /**
     * Passed whole to the link-type delete, with no filtering by exceptBts.
     */
    private List<LinkType> ltNames;
    
    /**
     * Names of the types to keep. They are matched case-insensitively against bts, but passed as
     * given to the service lookups for attributes, lifecycles and rules.
     */
    private List<String> exceptBts;
    
    /**
     * Attribute names used by kept types, built by getDelAbList; null means the kept attributes
     * are unknown.
     */
    private List<String> exceptAbs;
    
    /**
     * Enum names referenced by kept attributes, rebuilt on each getDelEnumList call.
     */
    private List<String> exceptEnums;

    /**
     * Version rule names of kept types, rebuilt on each getDelVRList call.
     */
    private List<String> exceptRev;

    /**
     * Lifecycle names of kept types, primary and alternate, rebuilt on each getDelLCList call.
     */
    private List<String> exceptLCs;

    /**
     * States bound by kept lifecycles; written only by getDelLCList and read by getDelSPList.
     */
    private List<String> exceptStates;

    private JPanel centerPanel;
    
    private JPanel southPanel;
    
    private JButton btnDelete;
    
    private JButton btnCancel;
    
    private JXTable table;
    
    private BtmTableModelForOut model;
    
    private final int TABLE_HEADER_HEIGHT = 25;
    
    private final int ROW_HEIGHT = 30;

    /**
     * initUI must run before addListener and initData, because both use the buttons, model and
     * table it creates.
     */
    public DeleteTypeDialog(List<BtmItem> bts, List<LinkType> ltNames, List<String> exceptBts) {
        this.bts = bts;
        this.ltNames = ltNames;
        this.exceptBts = exceptBts;
        initUI();
        addListener();
        initData();
    }

    /**
     * Sizes the dialog to half the screen in each direction, then centres it;
     * setLocationRelativeTo uses the current size, so it has to follow setSize.
     */
    private void initUI() {
        this.setTitle("清楚类型框");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setSize(screenSize.width / 2, screenSize.height / 2);
        this.setModal(true);
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        // 布局
        this.setLayout(new BorderLayout());
        this.centerPanel = new JPanel();
        this.centerPanel.setLayout(new BorderLayout());
        this.southPanel = new JPanel();
        this.southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.add(this.centerPanel, BorderLayout.CENTER);
        this.add(this.southPanel, BorderLayout.SOUTH);
        // 高级表格
        table = new JXTable();
        model = new BtmTableModelForOut();
        // Two columns: the module name and its clear status, filled per row by initData and
        // updateTable.
        model.setColumnCount(2);
        model.setColumnIdentifiers(new String[] {"模块名 ", "清除状态"});
        table.setModel(model);
        table.setHorizontalScrollEnabled(true);
        table.setAutoscrolls(true);
        table.setSortable(false);
        table.setHighlighters(HighlighterFactory.createAlternateStriping());
        table.setRowHeight(ROW_HEIGHT);
        JTableHeader tableHeader = table.getTableHeader();
        Dimension size = tableHeader.getPreferredSize();
        size.height = TABLE_HEADER_HEIGHT;
        tableHeader.setPreferredSize(size);

        this.centerPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        // 南部按钮
        this.btnDelete = new JButton("清除");
        this.btnCancel = new JButton("关闭");
        this.southPanel.add(this.btnDelete);
        this.southPanel.add(this.btnCancel);
    }
    
    /**
     * The row order fixes the indices the delete handler passes to updateTable: 0 types, 1 link
     * types, 2 attributes, 3 enums, 4 lifecycles, 5 state pools, 6 version rules. Writes are
     * bracketed by setInitFlag(false) and setInitFlag(true), the same way updateTable does it.
     */
    private void initData() {
        model.setInitFlag(false);
        // Seven rows, one per module, all starting as not cleared.
        model.setRowCount(7);
        // 业务类
        this.table.setValueAt("业务类型", 0, 0);
        this.table.setValueAt("未清除", 0, 1);
        this.table.setValueAt("链接类型", 1, 0);
        this.table.setValueAt("未清除", 1, 1);
        this.table.setValueAt("属性池", 2, 0);
        this.table.setValueAt("未清除", 2, 1);
        this.table.setValueAt("枚举类型", 3, 0);
        this.table.setValueAt("未清除", 3, 1);
        this.table.setValueAt("生命周期", 4, 0);
        this.table.setValueAt("未清除", 4, 1);
        this.table.setValueAt("状态池", 5, 0);
        this.table.setValueAt("未清除", 5, 1);
        this.table.setValueAt("版本规则", 6, 0);
        this.table.setValueAt("未清除", 6, 1);
        model.setInitFlag(true);
    }

    private void addListener() {
        this.btnDelete.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                // getDialog() is used because `this` inside the anonymous listener is the
                // listener, not the dialog.
                int option = JOptionPane.showConfirmDialog(getDialog(), "确认删除所选类型数据?该操作不可回滚", "删除确认框", JOptionPane.YES_NO_OPTION);
                // The list builders below must run in this order. getDelAbList fills exceptAbs,
                // which getDelEnumList reads. getDelLCList fills exceptStates, which getDelSPList
                // reads. Calling a reader first finds a null field, read as unknown, and deletes
                // nothing.
                if (option != JOptionPane.YES_OPTION) {
                    // Any answer but Yes, including closing the confirm box, returns before any
                    // list is built or any service is called.
                    return;
                }
                // 业务类 模块下
                List<BtmItem> delBtList = getDelBtList();
                // ab
                List<String> delAbList = getDelAbList();
                // enmun
                List<EnumItem> delEnumList = getDelEnumList();
                // lc
                List<LifeCyle> delLCList = getDelLCList();
                // sp
                List<StatePool> delStateList = getDelSPList();
                // rule
                List<VersionRule> delVRList = getDelVRList();
                // 删除
                try {
                    // Deletes the non-kept types together with their tables; a VCIError marks row
                    // 0 as failed and falls through to the next module.
                    BtmClient.getService().deleteBtsAndTables(delBtList.toArray(new BtmItem[0]));
                    updateTable(0, 1, "成功");
                } catch (VCIError e1) {
                    e1.printStackTrace();
                    updateTable(0, 1, "失败");
                }
                // 链接类型
                try {
                    // Every link type passed to the constructor is deleted, whatever exceptBts
                    // holds.
                    LinkTypeProvider.getInstance().getService().deleteLtsAndTables(ltNames.toArray(new LinkType[0]));
                    updateTable(1, 1, "成功");
                } catch (VCIError e1) {
                    e1.printStackTrace();
                    updateTable(1, 1, "失败");
                }
                // 属性池
                try {
                    // Resolves the attribute names to items before deleting them; a VCIError from
                    // either call marks row 2 as failed.
                    AttribItem[] abs = APClient.getService().getAttribItemsByNames(delAbList.toArray(new String[0]));
                    APClient.getService().deleteAbItems(abs);
                    updateTable(2, 1, "成功");
                } catch (VCIError e1) {
                    e1.printStackTrace();
                    updateTable(2, 1, "失败");
                }
                // 枚举
                try {
                    EnumClient.getService().deleteEmItems(delEnumList.toArray(new EnumItem[0]));
                    updateTable(3, 1, "成功");
                } catch (VCIError e1) {
                    e1.printStackTrace();
                    updateTable(3, 1, "失败");
                }
                // 生命周期
                try {
                    LifeCycleStart.getService().deleteLifeCyles(delLCList.toArray(new LifeCyle[0]));
                    updateTable(4, 1, "成功");
                } catch (VCIError e1) {
                    e1.printStackTrace();
                    updateTable(4, 1, "失败");
                }
                // 状态池
                try {
                    StatePoolStart.getService().deleteStatePools(delStateList.toArray(new StatePool[0]));
                    updateTable(5, 1, "成功");
                } catch (VCIError e1) {
                    e1.printStackTrace();
                    updateTable(5, 1, "失败");
                }
                // 版本规则
                try {
                    ClientStart.getService().deleteVersionRules(delVRList.toArray(new VersionRule[0]));
                    updateTable(6, 1, "成功");
                } catch (VCIError e1) {
                    e1.printStackTrace();
                    updateTable(6, 1, "失败");
                }
                
                
                // Shown once every module has been tried, whatever the individual outcomes in the
                // table.
                JOptionPane.showMessageDialog(getDialog(), "清楚数据完成", "清楚数据完成", JOptionPane.INFORMATION_MESSAGE);
            }
            
        });
        this.btnCancel.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
            
        });
    }
    
    /**
     * 获取需要删除的状态池
     * @return
     */
    private List<StatePool> getDelSPList() {
        // A state is deleted only if no kept lifecycle binds it. This relies on exceptStates from
        // getDelLCList, which is null when the kept lifecycles are unknown. States with a null or
        // empty name are never deleted. If the pool list cannot be fetched, the list is empty.
        List<StatePool> list = new ArrayList<StatePool>();
        StatePool[] states = null;
        try {
            states = StatePoolStart.getService().getStatePools();
        } catch (VCIError e) {
            e.printStackTrace();
        }
        if (states == null || exceptStates == null) {
            return list;
        }
        // Example: with pools S1, S2 and S3 and exceptStates holding S1, the returned list is S2
        // and S3.
        for (StatePool state : states) {
            String name = state.name;
            if (name != null && !name.equals("") && !exceptStates.contains(name)) {
                list.add(state);
            }
        }
        return list;
    }

    /**
     * 获取需要删除的生命周期
     * @return
     */
    private List<LifeCyle> getDelLCList() {
        // Builds exceptLCs from the kept types, then walks all lifecycles. Each kept one adds its
        // bound states to exceptStates, and each other one is returned for deletion. Example: kept
        // type T uses L1, which binds S1 and S2, and L2 belongs to no kept type; the result is L2,
        // and exceptStates becomes S1 and S2.
        List<LifeCyle> list = new ArrayList<LifeCyle>();
        exceptLCs = new ArrayList<String>();
        exceptStates = new ArrayList<String>();
        for (String btName : exceptBts) {
            BtmItem bt;
            try {
                // The lifecycle and the alternate lifecycles of a kept type are kept. If a kept
                // type that exists cannot be loaded, its lifecycles are unknown, and no lifecycle
                // or state is deleted.
                bt = BtmClient.getService().getBtmItemByName(btName);
                String lcName = bt.lifeCycle;
                // Null or empty primary lifecycle names are skipped, and each name is recorded
                // once.
                if (lcName != null && !lcName.equals("") && !exceptLCs.contains(lcName)) {
                    exceptLCs.add(lcName);
                }
                for (String alternate : bt.lifeCycles) {
                    if (!exceptLCs.contains(alternate)) exceptLCs.add(alternate);
                }
            } catch (VCIError e) {
                e.printStackTrace();
                if (isGiven(btName)) {
                    exceptStates = null;
                    return list;
                }
            }
        }
        LifeCyle[] lcs = null;
        try {
            lcs = LifeCycleStart.getService().getLifeCyles();
        } catch (VCIError e) {
            e.printStackTrace();
        }
        if (lcs == null) {
            // Without the lifecycles the states they bind are unknown too.
            exceptStates = null;
            return list;
        }
        for (LifeCyle lc : lcs) {
            String name = lc.name;
            // A lifecycle with a null or empty name is never deleted, and its bound states are
            // kept as well.
            if (name == null || name.equals("") || exceptLCs.contains(name)) {
                // 不需要删除的，记录状态
                Bound[] bounds = lc.bounds;
                for (Bound bound : bounds) {
                    String sName = bound.name;
                    exceptStates.add(sName);
                }
            } else {
                list.add(lc);
            }
            
        }
        return list;
    }

    /**
     * 获取需要删除的版本规则
     * @return
     */
    private List<VersionRule> getDelVRList() {
        // Follows the same pattern as getDelLCList: collect the rule names of the kept types, then
        // return every rule whose name is non-empty and not among them. A kept type that fails to
        // load and is not in bts is treated as absent and skipped. If the rule list cannot be
        // fetched, nothing is deleted.
        List<VersionRule> list = new ArrayList<VersionRule>();
        exceptRev = new ArrayList<String>();
        for (String btName : exceptBts) {
            BtmItem bt;
            try {
                bt = BtmClient.getService().getBtmItemByName(btName);
                String revName = bt.revRuleName;
                if (revName != null && !revName.equals("") && !exceptRev.contains(revName)) {
                    exceptRev.add(revName);
                }
            } catch (VCIError e) {
                e.printStackTrace();
                // A kept type that exists but cannot be loaded may use any rule: none is deleted.
                if (isGiven(btName)) return list;
            }
        }
        VersionRule[] revs = null;
        try {
            revs = ClientStart.getService().getVersionRules();
        } catch (VCIError e) {
            e.printStackTrace();
        }
        if (revs == null) {
            return list;
        }
        for (VersionRule rev : revs) {
            String name = rev.name;
            // Example: rules R1 and R2, with a kept type using R1, gives R2 only.
            if (name != null && !name.equals("") && !exceptRev.contains(name)) {
                list.add(rev);
            }
        }
        return list;
    }

    /**
     * 获取需要删除的枚举
     * @return
     */
    private List<EnumItem> getDelEnumList() {
        // Reads the enum name recorded in each kept attribute's other text through CommonTool and
        // keeps those enums; every other enum is returned. The list is filled only after both
        // service calls succeed, so a VCIError from either returns it empty.
        List<EnumItem> list = new ArrayList<EnumItem>();
        // exceptAbs is null when the kept attributes are unknown; then no enum is deleted.
        if (exceptAbs == null) return list;
        try {
            exceptEnums = new ArrayList<String>();
            EnumItem[] emItems = EnumClient.getService().getEmItems(new EnumItemFilter(""), 0, 0);
            // 获取exceptEnums
            AttribItem[] abs = APClient.getService().getAttribItemsByNames(exceptAbs.toArray(new String[0]));
            for (AttribItem ab : abs) {
                OtherInfo otherInfo = CommonTool.getOtherInfoByText(ab.other);
                String enumName = otherInfo.getEnumName();
                // Only non-empty enum names are recorded, each once.
                if (enumName != null && !enumName.equals("") && !exceptEnums.contains(enumName)) {
                    exceptEnums.add(enumName);
                }
            }
            for (EnumItem em : emItems) {
                if (!exceptEnums.contains(em.name)) {
                    list.add(em);
                }
            }
            return list;
        } catch (VCIError e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取需要删除的属性池
     * @return
     */
    private List<String> getDelAbList() {
        // Collects the attribute names of every kept type into exceptAbs, then returns the names
        // of all attributes not among them, compared exactly. If the attribute list cannot be
        // fetched, exceptAbs is still built, so getDelEnumList can run, but no attribute is
        // deleted.
        List<String> list = new ArrayList<String>();
        AttribItem[] attribItems = null;
        try {
            attribItems = APClient.getService().getAttribItems(new AttribItemFilter(""), 0, 0);
        } catch (VCIError e) {
            e.printStackTrace();
        }
        exceptAbs = new ArrayList<String>();
        // 获取exceptAbs
        for (String except : exceptBts) {
            String[] btmApNameArray = null;
            try {
                btmApNameArray = BtmClient.getService().getBtmApNameArray(except);
            } catch (VCIError e) {
                e.printStackTrace();
                // The attributes of a kept type that exists are then unknown: no attribute, and
                // no enum, is deleted.
                if (isGiven(except)) {
                    exceptAbs = null;
                    return list;
                }
            }
            // A null name array adds nothing, whether the service returned null or the kept type
            // failed to load and is not in bts.
            if (btmApNameArray == null) {
                continue;
            }
            for (String abName : btmApNameArray) {
                if (!exceptAbs.contains(abName)) {
                    exceptAbs.add(abName);
                }    
            }
        }
        // 获取需要删除的ab
        if (attribItems == null) {
            return list;
        }
        // Example: attributes a, b and c, with kept types using a and c, gives b.
        for (AttribItem ab : attribItems) {
            String abName = ab.name;
            if (!exceptAbs.contains(abName)) {
                list.add(abName);
            }
        }
        return list;
    }

    /**
     * 该方法用于获取删除的业务类型的列表
     * @return
     */
    private List<BtmItem> getDelBtList() {
        // Compares names case-insensitively. For example, with bts A, B and c and exceptBts
        // holding C, the result is A and B. A duplicate in bts is returned as often as it occurs.
        List<BtmItem> list = new ArrayList<BtmItem>();
        for (BtmItem bt : bts) {
            boolean exceptFlag = false;
            for (String except : exceptBts) {
                if (except.equalsIgnoreCase(bt.name)) {
                    exceptFlag = true;
                    break;
                }
            }
            if (!exceptFlag) {
                list.add(bt);
            }
        }
        return list;
    }
    
    /**
     * Whether the kept type is one of the types given, so that failing to load it is not its
     * absence.
     */
    private boolean isGiven(String btName) {
        for (BtmItem bt : bts) {
            // Case-insensitive, the same comparison getDelBtList uses.
            if (bt.name.equalsIgnoreCase(btName)) return true;
        }
        return false;
    }

    /**
     * Writes one status cell, toggling the model's init flag around the write exactly as initData
     * does, then calls updateUI on the table.
     */
    private void updateTable(int row, int column, String value) {
        model.setInitFlag(false);
        table.setValueAt(value, row, column);
        model.setInitFlag(true);
        table.updateUI();
    }

    private void closeDialog() {
        this.dispose();
    }

    private JDialog getDialog() {
        return this;
    }
}

/*
 * Imports business types from a file written by BtmProvider.expData. Names the service already has
 * are skipped. Each remaining type is registered with the service, then gets a table and an OID
 * primary key through the DDL client. Afterwards the tree is rebuilt and a count of added,
 * existing and failed types is shown.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import plm.corba.btm.BtmItem;
import plm.ddlTool.client.DDLToolClient;
import plm.vo.omd.btm.common.BtmProvider;

/**
 * Reverse of ExpActionListener: adds the types of an exported file that are not present yet,
 * parents before children, each with its table and primary key.
 */
public class ImpActionListener implements ActionListener {
    private BtmPanel btmPanel;

    /**
     * Kept for the listener's whole life, so each import opens in the directory the last one used.
     */
    private JFileChooser fileChooser = new JFileChooser();

    public ImpActionListener(BtmPanel btmPanel) {
        this.btmPanel = btmPanel;
        fileChooser.setDialogTitle("导入");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setApproveButtonText("导入");
        int result = fileChooser.showOpenDialog(btmPanel);
        if (result != JFileChooser.APPROVE_OPTION) return;
        BtmItem[] btmItems = BtmProvider.getInstance().impData(fileChooser.getSelectedFile());
        if (btmItems == null) {
            JOptionPane.showMessageDialog(btmPanel, "导入失败", "导入失败", JOptionPane.ERROR_MESSAGE);
            return;
        }
        int added = 0, skipped = 0, failed = 0;
        try {
            List<BtmItem> pending = new ArrayList<BtmItem>();
            for (BtmItem bt : btmItems) {
                if (BtmClient.getService().checkRowIsExists(bt.name)) skipped++;
                else pending.add(bt);
            }
            // A type is added once its parent is no longer waiting in the list.
            while (!pending.isEmpty()) {
                // If every pending type waits on a parent that is also pending, no candidate is
                // found and the first one is taken anyway; each pass still removes one type, so
                // the loop ends.
                BtmItem next = pending.get(0);
                for (BtmItem bt : pending) {
                    // Example: the file holds screw (parent part), document and part, and document
                    // already exists, so pending is [screw, part]; screw is passed over while part
                    // is pending, so part goes first and screw next.
                    if (!containsName(pending, bt.fName)) {
                        next = bt;
                        break;
                    }
                }
                pending.remove(next);
                // && stops at the first step that returns false: a type whose registration fails
                // gets no table, and one whose table fails gets no key, and either counts once as
                // failed. The table SQL asks the service for the type's attributes, so registering
                // comes first.
                if (BtmClient.getService().addBtmItem(next)
                        && DDLToolClient.getService().executeUpdateOracle(BtmProvider.getInstance().getCreateBTMTableSql(next))
                        && DDLToolClient.getService().executeUpdateOracle(BtmProvider.getInstance().getAddPKSql(next.name))) {
                    added++;
                } else {
                    failed++;
                }
            }
        } catch (VCIError e1) {
            // A service error ends the whole import; types still pending are counted neither as
            // added nor as failed, only this single failure is.
            e1.printStackTrace();
            failed++;
        }
        // Rebuilt even after an error, so the tree shows whatever was added before it.
        btmPanel.initBtmTree();
        btmPanel.getBtmTree().updateUI();
        JOptionPane.showMessageDialog(btmPanel, "导入完成: 新增" + added + "个, 已存在" + skipped + "个, 失败" + failed + "个",
                "导入", failed > 0 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
    }

    private static boolean containsName(List<BtmItem> list, String name) {
        for (BtmItem bt : list) {
            if (bt.name.equals(name)) return true;
        }
        return false;
    }
}

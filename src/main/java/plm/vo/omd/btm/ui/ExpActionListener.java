/*
 * Exports the business types selected in BtmPanel into a directory the user picks, and reports the
 * outcome in a message box. With nothing selected, it shows an error and opens no chooser, and
 * cancelling the chooser exports nothing. BtmProvider.expData does the export, and its boolean
 * result picks the message.
 */
package plm.vo.omd.btm.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import plm.corba.btm.BtmItem;
import plm.vo.omd.btm.common.BtmProvider;

public class ExpActionListener implements ActionListener {
    /**
     * One chooser per listener, reused across clicks, so it reopens in the last directory.
     */
    private JFileChooser fileChooser = new JFileChooser();

    public ExpActionListener() {
        fileChooser.setDialogTitle("导出");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<BtmItem> list = BtmPanel.getInstance().getSelectedBtms();
        if (list == null || list.size() < 1) {
            JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选中数据", "请选中数据", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Only directories can be chosen, and expData receives the folder's absolute path.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setApproveButtonText("导出");
        int result = fileChooser.showOpenDialog(BtmPanel.getInstance());
        if (result != JFileChooser.APPROVE_OPTION) return;
        String dir = fileChooser.getSelectedFile().getAbsolutePath();
        boolean rs = BtmProvider.getInstance().expData(dir, list.toArray(new BtmItem[0]));
        if (rs) {
            JOptionPane.showMessageDialog(BtmPanel.getInstance(), "导出成功", "导出成功", JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(BtmPanel.getInstance(), "导出失败", "导出失败", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}

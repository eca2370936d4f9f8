/*
 * Runs the service's consistency check when the action fires. Each non-empty result entry
 * "type/DMLdml" becomes one map entry from type name to DML text, and the repair dialog opens on
 * that map. If the map is empty an information message is shown instead, and a service error shows
 * a warning.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class ConsistencyCheckListener implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		checkBtm();
	}

	private void checkBtm()
	{
		try {
			String[] result = BtmClient.getService().btmConsistencyCheck();
			
			Map<String, String> map = new HashMap<String, String>();
			
			for(int i=0;i<result.length;i++)
			{
				String info = result[i];
				if(!info.equals(""))
				{
					// Each non-empty entry must contain "/DML", since infos[1] is read. A repeated
					// type name keeps the DML of its last entry.
					String[] infos = info.split("/DML");
					String typeName = infos[0];
					String dml = infos[1];
					map.put(typeName, dml);
				}
			}
			
			if(map.size()<1)
			{
				JOptionPane.showMessageDialog(BtmPanel.getInstance(), "数据库中的表结构与类型一致", "无需修复", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			ConsistencyCheckDialog dialog = new ConsistencyCheckDialog(map);
			
			dialog.setVisible(true);
			
		} catch (VCIError e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(BtmPanel.getInstance(), "一致性检查失败", "一致性检查失败", JOptionPane.WARNING_MESSAGE);
		}
	}
	
}

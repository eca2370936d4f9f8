/*
 * Shows a modal table of types whose database tables need repair, one row per map entry, and sends
 * the repair statements to the service when the user confirms. The map given to the constructor is
 * kept and changed as repairs succeed. Fully repaired types are removed, and partly repaired ones
 * keep only the part of their statement still to run. A second press of the repair button
 * therefore resends only what is left.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import plm.vo.omd.btm.common.BtmProvider;

public class ConsistencyCheckDialog extends JDialog {

	private static final long serialVersionUID = 6997597482667501498L;

	/**
	 * Type name to pending DML text. It is read to fill the rows and to build repair requests, and
	 * updateStatus removes or rewrites entries after each repair.
	 */
	Map<String, String> map;

	private JPanel centerPanel;
	private JPanel southPanel;
	private JButton btnRepair;
	private JButton btnCancel;

	private JXTable table;
	
	private DefaultTableModel model;

	private final int TABLE_HEADER_HEIGHT=25;
	
	private final int ROW_HEIGHT=30;
	
	/**
	 * The map is stored by reference, so the caller sees the same removals and rewrites. The UI
	 * must be built before listeners are attached and rows are filled, since both use the table
	 * and buttons.
	 */
	public ConsistencyCheckDialog(Map<String, String> map) {
		this.map = map;
		initUI();
		addListener();
		initData();
	}

	private void initUI() {
		setTitle("修复对话框");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSize.width / 2, screenSize.height / 2);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		setLayout(new BorderLayout());

		centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		table = new JXTable();

		model = new DefaultTableModel();

		model.setColumnCount(3);// 设置初始列默认个数

		String[] headers = new String[] { "类型名 ", "操作", "状态" };// 设置表头名称

		model.setColumnIdentifiers(headers);// 加载表头

		table.setModel(model);
		// 设置表格样式
		table.setHorizontalScrollEnabled(true);
		table.setAutoscrolls(true);
		table.setSortable(false);
		table.setHighlighters(new Highlighter[] { HighlighterFactory
				.createAlternateStriping() });

		table.setRowHeight(ROW_HEIGHT);
	
		JTableHeader tableHeader = table.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);

		centerPanel.add(new JScrollPane(table), BorderLayout.CENTER);

		btnRepair = new JButton("修复");
		btnCancel = new JButton("关闭");

		southPanel.add(btnRepair);
		southPanel.add(btnCancel);
	}

	/**
	 * Row order follows the map's key iteration order. updateStatus later finds rows by the type
	 * name in column 0, not by index. Editing is switched on only around the writes and off again
	 * at the end.
	 */
	private void initData() {
		table.setEditable(true);
		
		model.setRowCount(map.size());
		Iterator<String> ite = map.keySet().iterator();
		int i = 0;
		while (ite.hasNext()) {
			String typeName = ite.next();
			String dml = map.get(typeName);
			table.setValueAt(typeName, i, 0);
			// 对dml进行修改，以便输出用户观察
			String shownDml=dml.replace("_CREATE", "创建表");
			shownDml=shownDml.replace("_ADD", "增加列");
			shownDml=shownDml.replace("_DROP", "移除列");
			table.setValueAt(shownDml, i, 1);
			table.setValueAt("未修复", i, 2);
			i++;
		}
		
		table.setEditable(false);
	}

	private void addListener() {
		btnRepair.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty map means earlier repairs removed every entry, so nothing is sent and
				// an all-repaired message is shown.
				if(map.size()<1)
				{
					JOptionPane.showMessageDialog(getDialog(), "已经全部成功修复","已经全部成功修复",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				int option =JOptionPane.showConfirmDialog(getDialog(), "修复将改变数据库的结构","修复确认框",JOptionPane.YES_NO_OPTION);
				
				// Yes proceeds; No or closing the box returns.
				if(option!=JOptionPane.YES_OPTION)return;
				
				List<String> list = getRepairDML();
				
				if(list.size()<1)return;
				
				try {
					// The returned strings name what was repaired, and updateStatus matches them
					// against the rows.
					String[] result=BtmClient.getService().executeRepair(list.toArray(new String[]{}));
					updateStatus(result);
				} catch (VCIError e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(getDialog(), "修复失败", "修复失败", JOptionPane.WARNING_MESSAGE);
				} 
			}
			
		});

		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}

		});
	}

	private void closeDialog() {
		this.dispose();
	}
	
	/**
	 * Rebuilds each entry in the combined form the listener split apart: key T with value V gives
	 * "T/DMLV". There is one element per map entry.
	 */
	private List<String> getRepairDML()
	{
		List<String> list = new ArrayList<String>();
		
		Iterator<String> ite = map.keySet().iterator();
		while(ite.hasNext())
		{
			String type = ite.next();
			String dml = map.get(type);
			list.add(type+"/DML"+dml);
		}
		
		return list;
	}
	
	/**
	 * Each row is checked against the returned names in order. A bare type name means fully
	 * repaired, and the entry is dropped. The name plus "_ADD" keeps only the text after the first
	 * ";", and the name plus "_DROP" keeps only the text before it. For example, a value "a;b"
	 * becomes "b" after _ADD and "a" after _DROP.
	 */
	private void updateStatus(String[] result)
	{
		table.setEditable(true);
		List<String> list = BtmProvider.getInstance().parseArrayToList(result);
		for(int i=0;i<table.getRowCount();i++)
		{
			String typeName = (String)table.getValueAt(i, 0);
			if(list.contains(typeName))
			{
				table.setValueAt("已修复", i, 2);
				map.remove(typeName);
			}
			else if(list.contains(typeName+"_ADD"))
			{
				table.setValueAt("增加已修复", i, 2);
				String sql = map.get(typeName);
				sql = sql.substring(sql.indexOf(";")+1,sql.length());
				map.put(typeName, sql);
			}
			else if(list.contains(typeName+"_DROP"))
			{
				table.setValueAt("移除已修复", i, 2);
				String sql = map.get(typeName);
				sql = sql.substring(0,sql.indexOf(";"));
				map.put(typeName, sql);
			}
			else
			{
				// A row fully repaired by an earlier run is no longer in the map, so it is missing
				// from a later result. This check keeps its repaired label instead of marking it
				// failed.
				String status=(String)table.getValueAt(i, 2);
				if(!status.equals("已修复"))
				{
					table.setValueAt("修复失败", i, 2);
				}
			}
		}
		
		table.updateUI();
		table.setEditable(false);
	}
	
	private JDialog getDialog()
	{
		return this;
	}
}

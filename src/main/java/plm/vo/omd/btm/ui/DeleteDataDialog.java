/*
 * Lets the user tick rows and empty their data tables. The rows come in four blocks, in this
 * order: one per business type, one per link type, then the fixed platform tables, then the fixed
 * workflow tables. The delete handler finds each row again by adding the two list sizes and the
 * platform array length as offsets, so rows must stay laid out exactly as initData writes them.
 * Type names are turned into table names through the providers, while the fixed tables are sent by
 * name. Platform and type rows go to truncateTable, and workflow rows go to deleteTable.
 */
package plm.vo.omd.btm.ui;

import com.vci.base.ui.table.CheckBoxEditor;
import com.vci.base.ui.table.CheckBoxRenderer;
import com.vci.corba.common.VCIError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import plm.bs.omd.linktype.common.LinkTypeProvider;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.toOutside.BtmTableModelForOut;

public class DeleteDataDialog extends JDialog{
	
	private static final long serialVersionUID = 2315167245802578900L;
	//平台数据要清除的表
	private String[] tables = new String[]{"platform_qt","platform_qtd","platform_typeright",
			"plcommandparameter","plpagedefination","plpagelayoutdefination","pltabbutton",
			"pltabpage","portal_vi","plreleasedobj"};
	//工作流的数据要清除的表
	private String[] workFlowTables = new String[]{
			"PLPROCESSTEMPLATE","PLPROCESSCATEGORY","PLPROCESSTASK","PLPROCESSTASKPROPERTY",
			"PLFLOWAPPROVEOPINION","PLFLOWOBJECT","PLFLOWINSTANCE",
			"WORKFLOW_TASK_CC_TABLE","PLTASKDESC","PLTASKSASSIGNED","JBPM_SUBPROCESSTEM","JBPM4_TASKANDUSERCONFIG",
			"PLREVOKEPOLICY","JBPM4_TASKANDUSERCONFIGEX","JBPM4_DEPLOYPROP","JBPM4_HIST_DETAIL","JBPM4_ID_MEMBERSHIP",
			"JBPM4_JOB","JBPM4_PARTICIPATION","JBPM4_VARIABLE","JBPM4_HIST_ACTINST",
			"JBPM4_HIST_VAR","JBPM4_ID_GROUP","JBPM4_ID_USER","JBPM4_LOB","JBPM4_DEPLOYMENT","JBPM4_HIST_PROCINST",
			"JBPM4_HIST_TASK","JBPM4_TASK","JBPM4_SWIMLANE","JBPM4_EXECUTION","JBPM4_PROPERTY"};
	//业务类型名称
	private List<String> btNames;
	//链接类型名称
	private List<String> ltNames;

	private JPanel centerPanel;
	private JPanel southPanel;
	private JButton btnDelete;
	private JButton btnCancel;

	private JXTable table;
	
	private BtmTableModelForOut model;

	private final int TABLE_HEADER_HEIGHT=25;
	
	private final int ROW_HEIGHT=30;
	private JButton btnSelAll;
	private JButton btnSelOpp;
	private JPanel northPanel;
	
	/**
	 * Both lists are stored by reference, and their sizes are read again when deleting. If they
	 * changed while the dialog is open, the row offsets would no longer match the rows.
	 */
	public DeleteDataDialog(List<String> btNames,List<String> ltNames) {
		this.btNames = btNames;
		this.ltNames = ltNames;
		initUI();
		addListener();
		initData();
	}

	private void initUI() {
		setTitle("清除数据框");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSize.width / 2, screenSize.height / 2);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		setLayout(new BorderLayout());
		
		northPanel = new JPanel();
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		add(northPanel,BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);
		
		btnSelAll = new JButton("全选");
		btnSelOpp = new JButton("反选");
		
		northPanel.add(btnSelAll);
		northPanel.add(btnSelOpp);

		table = new JXTable();

		// Every write the code makes to the model happens with its init flag turned off and then
		// back on, in initData and in updateTable.
		model = new BtmTableModelForOut();

		model.setColumnCount(4);// 设置初始列默认个数

		// The blank first header is the checkbox column.
		String[] headers = new String[] { "", "类型名 ", "类型", "清除状态" };// 设置表头名称

		model.setColumnIdentifiers(headers);// 加载表头

		table.setModel(model);
		
		// Each row holds its own JCheckBox object in column 0, shown through this editor and
		// renderer. hasSelect, selectAll, selectOpposite and the delete handler all cast column 0
		// to JCheckBox, so every row needs one.
		TableColumn column = table.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		column.setPreferredWidth(10);
		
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

		btnDelete = new JButton("清除");
		btnCancel = new JButton("关闭");

		southPanel.add(btnDelete);
		southPanel.add(btnCancel);
	}

	/**
	 * With 10 platform tables and 32 workflow tables, 3 business types and 2 link types give rows
	 * 0-2, 3-4, 5-14 and 15-46. That is 47 rows in total.
	 */
	private void initData() {
		model.setInitFlag(false);
		
		int btSize = btNames.size();
		int ltSize = ltNames.size();
		
		model.setRowCount(btSize+ltSize+tables.length+workFlowTables.length);
		for(int i=0;i<btSize;i++)
		{
			// Every row starts with a new, unticked checkbox and the not-cleared status.
			table.setValueAt(new JCheckBox(), i, 0);
			table.setValueAt(btNames.get(i), i, 1);
			table.setValueAt("业务类型", i, 2);
			table.setValueAt("未清除", i, 3);
		}
		
		for(int i=0;i<ltSize;i++)
		{
			table.setValueAt(new JCheckBox(), i+btSize, 0);
			table.setValueAt(ltNames.get(i), i+btSize, 1);
			table.setValueAt("链接类型", i+btSize, 2);
			table.setValueAt("未清除", i+btSize, 3);
		}
		
		for(int i=0;i<tables.length;i++)
		{
			table.setValueAt(new JCheckBox(), i+btSize+ltSize, 0);
			table.setValueAt(tables[i], i+btSize+ltSize, 1);
			// "-" in the type column marks a fixed table with no business or link type.
			table.setValueAt("-", i+btSize+ltSize, 2);
			table.setValueAt("未清除", i+btSize+ltSize, 3);
		}
		
		for(int i=0;i<workFlowTables.length;i++)
		{
			table.setValueAt(new JCheckBox(), i+btSize+ltSize+tables.length, 0);
			table.setValueAt(workFlowTables[i], i+btSize+ltSize+tables.length, 1);
			table.setValueAt("-", i+btSize+ltSize+tables.length, 2);
			table.setValueAt("未清除", i+btSize+ltSize+tables.length, 3);
		}
		
		model.setInitFlag(true);
	}

	private void addListener() {
		
		btnSelAll.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		});
		
		btnSelOpp.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				selectOpposite();
			}
		});
		
		btnDelete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(!hasSelect())
				{
					JOptionPane.showMessageDialog(getDialog(), "请选择要清楚的数据类型", "未选中数据", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				int option =JOptionPane.showConfirmDialog(getDialog(), "确认删除所选类型数据?该操作不可回滚", 
						"删除确认框",JOptionPane.YES_NO_OPTION);
				
				// Only Yes continues.
				if(option!=JOptionPane.YES_OPTION)
				{
					return;
				}
				
				// These sizes are the block offsets. A link row i sits at i+btSize, and a platform
				// row i sits at i+btSize+ltSize.
				int btSize = btNames.size();
				int ltSize = ltNames.size();
				
				//对业务类型进行数据的清除
				for(int i=0;i<btSize;i++)
				{
					boolean status=((JCheckBox)table.getValueAt(i, 0)).isSelected();
					if(status)
					{
						String btName = (String)table.getValueAt(i, 1);
						// A business type name is mapped to its database table name before the
						// table is emptied.
						String btmTableName = BtmProvider.getInstance().getBTMTableName(btName);
						
						try {
							// The status becomes success only when the call returns true; a false
							// return leaves the earlier status. An error marks that row failed,
							// and the remaining rows still run.
							if(BtmClient.getService().truncateTable(btmTableName))
							{
								updateTable(i,3,"成功");
							}
						} catch (VCIError e1) {
							e1.printStackTrace();
							updateTable(i,3,"失败");
						} 
						
					}
				}
				//链接类型进行数据的清除
				for(int i=0;i<ltSize;i++)
				{
					boolean status=((JCheckBox)table.getValueAt(i+btSize, 0)).isSelected();
					if(status)
					{
						String ltName = (String)table.getValueAt(i+btSize, 1);
						// Link type names are resolved through the link type provider, not the
						// business type one.
						String ltTableName = LinkTypeProvider.getInstance().getLTTableName(ltName);
						
						try {
							if(BtmClient.getService().truncateTable(ltTableName))
							{
								updateTable(i+btSize,3,"成功");
							}
						} catch (VCIError e1) {
							e1.printStackTrace();
							updateTable(i+btSize,3,"失败");
						} 
					}
				}
				
				//平台数据表进行数据的清除
				for(int i=0;i<tables.length;i++)
				{
					boolean status=((JCheckBox)table.getValueAt(i+btSize+ltSize, 0)).isSelected();
					if(status)
					{
						// Fixed table names go to the service unchanged.
						String tableName = (String)table.getValueAt(i+btSize+ltSize, 1);
					
						try {
							if(BtmClient.getService().truncateTable(tableName))
							{
								updateTable(i+btSize+ltSize,3,"成功");
							}
						} catch (VCIError e1) {
							e1.printStackTrace();
							updateTable(i+btSize+ltSize,3,"失败");
						} 
					}
				}
				
				//工作流的数据表进行数据的清除
				for(int i=0;i<workFlowTables.length;i++)
				{
					boolean status=((JCheckBox)table.getValueAt(i+btSize+ltSize+tables.length, 0)).isSelected();
					if(status)
					{
						String tableName = (String)table.getValueAt(i+btSize+ltSize+tables.length, 1);
						
						try {
							// Workflow tables use deleteTable, where the other three blocks use
							// truncateTable.
							if(BtmClient.getService().deleteTable(tableName))
							{
								updateTable(i+btSize+ltSize+tables.length,3,"成功");
							}
						} catch (VCIError e1) {
							e1.printStackTrace();
							updateTable(i+btSize+ltSize+tables.length,3,"失败");
						} 
					}
				}
				
				// The completion message appears whatever each row's outcome was. Per-row results
				// are shown in column 3.
				JOptionPane.showMessageDialog(getDialog(), "清楚数据完成", "清楚数据完成", JOptionPane.INFORMATION_MESSAGE);
			}
		});

		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
	}

	/**
	 * Scans all four blocks and returns true at the first ticked checkbox.
	 */
	protected boolean hasSelect() {
		for(int i=0;i<table.getRowCount();i++)
		{
			boolean status=((JCheckBox)table.getValueAt(i, 0)).isSelected();
			if(status)return true;
		}
		
		return false;
	}

	/**
	 * Writes one cell with the init flag off, the same way initData writes, then turns it back on
	 * and repaints.
	 */
	private void updateTable(int row,int column,String value)
	{
		model.setInitFlag(false);
		table.setValueAt(value, row, column);
		model.setInitFlag(true);
		table.updateUI();
	}
	
	/**
	 * The checkbox objects are changed directly rather than through setValueAt, so updateUI is
	 * needed for the table to repaint.
	 */
	private void selectAll()
	{
		for(int i=0;i<table.getRowCount();i++)
		{
			((JCheckBox)table.getValueAt(i, 0)).setSelected(true);
		}
		table.updateUI();
	}
	/**
	 * Flips each row's tick, so ticked rows become unticked and unticked rows become ticked.
	 */
	private void selectOpposite()
	{
		for(int i=0;i<table.getRowCount();i++)
		{
			JCheckBox chb =(JCheckBox)table.getValueAt(i, 0);
			if(chb.isSelected())
			{
				chb.setSelected(false);
			}else
			{
				chb.setSelected(true);
			}
		}
		table.updateUI();
	}
	
	private void closeDialog() {
		this.dispose();
	}
	
	private JDialog getDialog()
	{
		return this;
	}
}

/*
 * Shows a modal dialog with a filter field above an ApSelectTableForBtm built from the given
 * attribute names, and collects the names whose check box is ticked. The constructor builds the
 * layout, then the table, then the OK and Cancel handlers, but does not show the dialog. A caller
 * makes it visible, which blocks because the dialog is modal. After it closes, the caller reads
 * getSelectedApNameList, which stays null unless OK was pressed.
 */
package plm.vo.omd.btm.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import plm.vo.omd.attribpool.toOutside.ApSelectTableForBtm;

public class ApSelectDialog extends JDialog {

	private static final long serialVersionUID = 6816801739535934309L;
	
	private ApSelectTableForBtm apsTable;
	
	private ArrayList<String> apNameList = null;
	
	/**
	 * Null until OK is pressed, and Cancel or the window's close button leave it null, so a caller
	 * can tell a cancel from an empty selection.
	 */
	private ArrayList<String> selectedApNameList = null;
	
	private JPanel centerPanel;
	
	private JPanel southPanel;
	
	private JPanel northPanel;
	
	private JScrollPane scrollPanel;
	
	private JButton btnOK;
	
	private JButton btnCancel;
	
	public JTextField tfFilter = new JTextField(20);
	public JButton btnFilter = new JButton("查询");

	public ApSelectDialog(ArrayList<String> apNameList){
		this.apNameList = apNameList;
		
		// initUI must run first because it creates scrollPanel, which initTable then fills with
		// the table.
		initUI();
		initTable();
		addListener();
	}
	
	private void initUI(){
		this.setTitle("属性池");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSize.width / 2, screenSize.height / 2);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setLayout(new BorderLayout(5, 5));
		
		northPanel = new JPanel();
		centerPanel = new JPanel();
		southPanel = new JPanel();
		
		this.add(northPanel,BorderLayout.NORTH);
		this.add(centerPanel, BorderLayout.CENTER);
		this.add(southPanel, BorderLayout.SOUTH);
		northPanel.add(new JLabel("属性名"));
		northPanel.add(tfFilter);
		northPanel.add(btnFilter);
		
		// The handler is registered before apsTable exists, but it reads apsTable only when
		// clicked, and by then initTable has set it.
		btnFilter.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				apsTable.initApTable2(tfFilter.getText().trim());
			}
		});
		
		centerPanel.setLayout(new BorderLayout());
		scrollPanel = new JScrollPane();
		centerPanel.add(scrollPanel, BorderLayout.CENTER);
		
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
		
	}
	
	private void initTable(){
		apsTable = new ApSelectTableForBtm(this.apNameList);
		scrollPanel.setViewportView(apsTable);

	}
	
	private void addListener(){
		btnOK.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each press starts a fresh list. Column 0 of the table holds a JCheckBox and
				// column 1 holds the name, so each ticked row contributes its name.
				selectedApNameList = new ArrayList<>();
				for(int i =0;i< apsTable.getRowCount();i++){
					if(((JCheckBox)apsTable.getValueAt(i, 0)).isSelected()){
						selectedApNameList.add((String) apsTable.getValueAt(i, 1));
					}
				}
				
				ApSelectDialog.this.dispose();
			}
		});
		
		btnCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ApSelectDialog.this.dispose();
				
			}
		});
		
	}
	
	public ArrayList<String> getSelectedApNameList() {
		return selectedApNameList;
	}
	
	
}

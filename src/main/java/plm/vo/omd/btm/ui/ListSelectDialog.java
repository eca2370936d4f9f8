/*
 * A modal dialog on the logon frame listing the given values in the given selection mode. OK
 * copies the chosen values into selected and Cancel sets it to null; both close the dialog, and
 * subclasses read selected once it has closed.
 */
package plm.vo.omd.btm.ui;

import com.vci.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal picker over a list of values. selected holds the values chosen with OK, null after
 * Cancel.
 */
abstract class ListSelectDialog<T> extends JDialog {

	private static final long serialVersionUID = 1L;

	protected final JList<T> list;

	protected List<T> selected = null;

	ListSelectDialog(String title, List<T> values, int selectionMode) {
		super(LogonApplication.frame, title, true);
		// The values are copied into a new Vector, so later changes to the caller's list do not
		// reach the list shown.
		list = new JList<T>(new Vector<T>(values));
		list.setSelectionMode(selectionMode);
		JButton btnOK = new JButton("确定");
		JButton btnCancel = new JButton("取消");
		JPanel southPanel = new JPanel();
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With nothing chosen, OK yields an empty list rather than null; the subclasses
				// treat both as no choice.
				selected = list.getSelectedValuesList();
				dispose();
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selected = null;
				dispose();
			}
		});
		setSize(300, 400);
		setLocationRelativeTo(null);
	}
}

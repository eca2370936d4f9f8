/*
 * Modal dialog listing the names returned by InterBtmManager.getUsedNameList for one business
 * type, optionally narrowed to names that start with the typed text. The constructor builds the
 * components in initUI and then fills the table through initData with an empty filter. The query
 * button reruns initData with the trimmed field text. Each load fetches the list again and
 * rewrites the rows of the shared UtTableModel, with the business type name in column 0 and a used
 * name in column 1.
 */
package plm.vo.omd.btm.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import plm.vo.omd.btm.toOutside.InterBtmManager;

/**
 * 一个业务类型应用到了哪些地方
 */
public class UsedToDialog extends JDialog {
    private static final long serialVersionUID = 6928791524390088183L;

    /**
     * 应用范围列表
     */
    private JXTable utTable;

    /**
     * 应用范围表格的model
     */
    private UtTableModel utTableModel;

    /**
     * 北部面板(放标签、查询编辑框和查询按钮)
     */
    private JPanel northPanel;

    /**
     * 划动面板
     */
    private JScrollPane scrollPane;

    /**
     * 查询编辑框
     */
    private JTextField tfFilter;

    /**
     * 表头高度
     */
    private final int TABLE_HEADER_HEIGHT = 25;

    /**
     * 行高
     */
    private final int ROW_HEIGHT = 30;

    /**
     * 记录业务类型名称
     */
    private String btmName;

    /**
     * 查询按钮
     */
    private JButton btnQuery;

    private List<String> usedList = null;

    /**
     * 构造
     */
    public UsedToDialog(String name) {
        // initUI must run first because initData writes into the table and model it creates, and
        // btmName must be set before initData because it is the lookup key.
        initUI();
        this.btmName = name;
        initData("");
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        // 设置框体大小适应屏幕
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(screenSize.width / 2, screenSize.height / 2);
        setTitle("应用范围");
        setModal(true);
        // Runs after setSize so the centering uses the half-screen size.
        setLocationRelativeTo(null);
        setResizable(false);

        // 北部面板
        northPanel = new JPanel();
        scrollPane = new JScrollPane();

        // 配置Layout
        this.setLayout(new BorderLayout());

        this.add(northPanel, BorderLayout.NORTH);
        this.add(scrollPane, BorderLayout.CENTER);
        tfFilter = new JTextField(20);
        northPanel.add(new JLabel("业务类型名称"));
        northPanel.add(tfFilter);
        btnQuery = new JButton("查询");
        northPanel.add(btnQuery);
        btnQuery.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Trimming means a field holding only spaces takes the unfiltered branch and shows
                // the full list.
                String textValue = tfFilter.getText().trim();
                initData(textValue);
                scrollPane.setViewportView(utTable);
            }
        });

        // 创建应用范围的表格
        utTableModel = new UtTableModel();
        utTable = new JXTable(utTableModel);
        utTable.setRowHeight(ROW_HEIGHT);
        utTable.setHorizontalScrollEnabled(true);

        utTable.setHighlighters(new Highlighter[] {HighlighterFactory
            .createAlternateStriping()});

        // With sorting off, the view row indexes used by setValueAt in initData are the model
        // rows.
        utTable.setSortable(false);

        // 设定表头效果
        JTableHeader tableHeader = utTable.getTableHeader();
        Dimension size = tableHeader.getPreferredSize();
        size.height = TABLE_HEADER_HEIGHT;
        tableHeader.setPreferredSize(size);

        // 将表格放置到界面上
        scrollPane.setViewportView(utTable);
    }

    /**
     * 加载应用范围数据，非空时只保留以该文本开头的名称
     */
    public void initData(String textValue) {
        usedList = InterBtmManager.getInstance().getUsedNameList(btmName);

        // The table is editable only while loading and is locked again at the end.
        utTable.setEditable(true);

        // With an empty filter the row count is set to the list size at once and every row is
        // filled; column 2 is never written.
        if (textValue.equals("")) {
            utTableModel.setRowCount(usedList.size());
            for (int i = 0; i < usedList.size(); i++) {
                utTable.setValueAt(btmName, i, 0);
                utTable.setValueAt(usedList.get(i), i, 1);
            }
        } else {
            // i counts matches and is the new row count, so i - 1 is the row being written.
            // Example with [Doc, PartA, PartB] and filter Part: Doc clears the rows, PartA grows
            // the table to 1 row at index 0, and PartB grows it to 2 rows at index 1.
            int i = 0;
            for (int j = 0; j < usedList.size(); j++) {

                // An indexOf of 0 means the name starts with textValue, so a match later in the
                // name is skipped.
                if ((usedList.get(j).indexOf(textValue)) == 0) {
                    i += 1;
                    utTableModel.setRowCount(i);
                    utTable.setValueAt(btmName, i - 1, 0);
                    utTable.setValueAt(usedList.get(j), i - 1, 1);
                } else if (i == 0) {
                    utTableModel.setRowCount(0);
                }

            }
        }
        utTable.setEditable(false);
    }
}

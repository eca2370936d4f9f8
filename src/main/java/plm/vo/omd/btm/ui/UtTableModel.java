/*
 * Table model for the usage dialog with three fixed header columns; it starts with no rows, and
 * UsedToDialog sets the row count and cell values.
 */
package plm.vo.omd.btm.ui;

import javax.swing.table.DefaultTableModel;

/**
 *  应用范围表格的数据模型
 */
public class UtTableModel  extends DefaultTableModel {
    private static final long serialVersionUID = 6065800677461278768L;

    /**
     * 表头
     */
    private final static String[] tableHeader = {"名称","来源","说明"};
   
    /**
     * 构造
     */
    public UtTableModel() {
        super();
        // 设置表头
        this.setColumnCount(tableHeader.length);
        this.setColumnIdentifiers(tableHeader);
    }
}

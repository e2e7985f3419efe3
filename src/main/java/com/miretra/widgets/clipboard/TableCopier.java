package com.miretra.widgets.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTable;

/**
 * Copies a table to the clipboard as tab-separated text: the header line, then the selected rows
 * (all rows when none is selected), in the order shown.
 */
public class TableCopier {

    private final JTable table;
    private final String title;

    public TableCopier(JTable table, String title) {
        this.table = table;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** The table as tab-separated lines. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        int cols = table.getColumnCount();
        for (int c = 0; c < cols; c++) {
            sb.append(c > 0 ? "\t" : "").append(table.getColumnName(c));
        }
        sb.append('\n');
        // The selected indices are view indices, as getValueAt expects, so sorted rows are copied
        // in the order shown.
        int[] rows = table.getSelectedRows();
        // With no selection, every row is copied.
        if (rows.length == 0) {
            rows = new int[table.getRowCount()];
            for (int r = 0; r < rows.length; r++) {
                rows[r] = r;
            }
        }
        for (int r : rows) {
            for (int c = 0; c < cols; c++) {
                Object v = table.getValueAt(r, c);
                // Tabs and newlines inside a cell become spaces, so each row stays one line with
                // one field per column. Null cells are empty.
                sb.append(c > 0 ? "\t" : "").append(v == null ? "" : v.toString().replace('\t', ' ').replace('\n', ' '));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    public void copy() {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(getText()), null);
    }
}

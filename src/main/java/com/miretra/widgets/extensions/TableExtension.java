package com.miretra.widgets.extensions;

import javax.swing.JTable;

import com.miretra.widgets.clipboard.CopyMenuProvider;

/**
 * Extends a table so that the copy key copies its selected rows, and so that it fills the height
 * of its scroll pane (a click below the last row still reaches the table).
 */
public class TableExtension {

    public void setTable(JTable table) {
        table.setFillsViewportHeight(true);
        // Each call makes its own copy provider for the given table.
        new CopyMenuProvider().installListener(table);
    }
}

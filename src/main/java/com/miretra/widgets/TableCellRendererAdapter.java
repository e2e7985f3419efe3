package com.miretra.widgets;

/**
 * Adapts a {@link TreeWizardListener} label renderer for use as a table cell renderer.
 */
public class TableCellRendererAdapter extends LabelCellRenderer {

    public TableCellRendererAdapter(TreeWizardListener renderer) {
        super(renderer);
    }
}

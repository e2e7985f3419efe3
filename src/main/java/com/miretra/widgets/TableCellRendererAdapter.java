package com.miretra.widgets;

/**
 * Adapts a {@link ValueRenderer} label renderer for use as a table cell renderer.
 */
public class TableCellRendererAdapter extends LabelCellRenderer {

    /**
     * Passes the renderer unchanged to LabelCellRenderer.
     */
    public TableCellRendererAdapter(ValueRenderer renderer) {
        super(renderer);
    }
}

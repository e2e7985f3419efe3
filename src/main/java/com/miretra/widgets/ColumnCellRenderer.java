package com.miretra.widgets;

/**
 * Renders the cells of one table column through the column's own {@link ValueRenderer}.
 */
public class ColumnCellRenderer extends LabelCellRenderer {

    /**
     * Adds nothing to LabelCellRenderer.
     */
    public ColumnCellRenderer(ValueRenderer column) {
        super(column);
    }
}

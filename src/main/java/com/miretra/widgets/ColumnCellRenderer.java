package com.miretra.widgets;

/**
 * Renders the cells of one table column through the column's own {@link TreeWizardListener}.
 */
public class ColumnCellRenderer extends LabelCellRenderer {

    public ColumnCellRenderer(TreeWizardListener column) {
        super(column);
    }
}

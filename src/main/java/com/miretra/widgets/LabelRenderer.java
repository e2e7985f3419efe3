package com.miretra.widgets;

/**
 * A table cell renderer that hands each cell's label to a {@link TreeWizardListener}.
 */
public class LabelRenderer extends LabelCellRenderer {

    public LabelRenderer(TreeWizardListener renderer) {
        super(renderer);
    }
}

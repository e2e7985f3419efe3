package com.miretra.widgets;

/**
 * A table cell renderer that hands each cell's label to a {@link ValueRenderer}.
 */
public class LabelRenderer extends LabelCellRenderer {

    /**
     * Adds nothing to LabelCellRenderer.
     */
    public LabelRenderer(ValueRenderer renderer) {
        super(renderer);
    }
}

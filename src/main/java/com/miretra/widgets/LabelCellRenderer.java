package com.miretra.widgets;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that lets a {@link ValueRenderer} fill in the cell's label.
 */
public class LabelCellRenderer extends DefaultTableCellRenderer {

    private final ValueRenderer renderer;

    public LabelCellRenderer(ValueRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The super call sets selection colours, border and font first; the ValueRenderer then
        // adjusts the same label.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        renderer.render(this, value, false);
        // The same component is returned for every cell, so each call must set everything it
        // shows.
        return this;
    }
}

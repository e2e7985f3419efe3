package com.miretra.widgets;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A list (and combo box) cell renderer that lets a {@link ValueRenderer} fill in the label.
 */
public class LabelListCellRenderer extends DefaultListCellRenderer {

    private final ValueRenderer renderer;

    public LabelListCellRenderer(ValueRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The super call sets selection colours, border and font first; the ValueRenderer then
        // adjusts the same label.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        renderer.render(this, value, false);
        // The same component is returned for every row, so each call must set everything it shows.
        return this;
    }
}

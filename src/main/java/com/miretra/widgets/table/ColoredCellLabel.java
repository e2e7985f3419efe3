/*
 * Table cell renderer that returns itself, with whatever text and look it currently holds, for
 * unselected non-null cells, and hands null or selected cells to a plain centered delegate.
 */
package com.miretra.widgets.table;

import com.miretra.widgets.ValueRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ColoredCellLabel extends DefaultTableCellRenderer implements ValueRenderer {

	public ColoredCellLabel() {
		setHorizontalAlignment(JLabel.CENTER);
		delegateRenderer.setHorizontalAlignment(JLabel.CENTER);
	}

	private final DefaultTableCellRenderer delegateRenderer = new DefaultTableCellRenderer();	
	
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {		
			// The delegate receives this label's current text in place of the value, so a selected
			// cell shows the same text in the table's selection colors; a null value renders
			// empty.
			if (value == null || isSelected) {
				return delegateRenderer.getTableCellRendererComponent(table, value != null ? getText() : null, isSelected, hasFocus, row, column);
			} else {
				return this;
			}
	    }	
	
    public void render(JLabel label, Object value, boolean isTableCell) {
    }

    public String format(Object value) {
        if(value != null) {
            return getText();
        }
        return null;
    }
	
}

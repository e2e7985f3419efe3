/*
 * Boolean table cell renderer that shows one of two icons, centered, with no text.
 */
package com.miretra.widgets.table;

import com.miretra.widgets.ValueRenderer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public class IconBooleanRenderer extends DefaultTableCellRenderer implements ValueRenderer {

	protected final Icon trueIcon;
	protected final Icon falseIcon;
	
	public IconBooleanRenderer(Icon trueIcon, Icon falseIcon) {
		this.trueIcon = trueIcon;
		this.falseIcon = falseIcon;
		
		setHorizontalAlignment(JLabel.CENTER);
		setText(null);		
	}
	
	public void setValue(Object value) {
		// Only Boolean.TRUE shows trueIcon; null, false and any non-Boolean value show falseIcon.
		// The text is never set here, so it stays as the constructor left it.
		if(value == null || ! (value instanceof Boolean && ((Boolean)value).booleanValue())) {
			setIcon(falseIcon);
		} else {
			setIcon(trueIcon);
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

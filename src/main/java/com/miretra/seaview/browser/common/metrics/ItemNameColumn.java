/*
 * Unsortable column that passes each row object through unchanged and lets a plain Swing renderer
 * draw its string form.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.seaview.browser.PatternGroup;
import com.miretra.widgets.table.ColumnDescriptor;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Column for item names.
 */
public class ItemNameColumn extends ColumnDescriptor {

	public ItemNameColumn() {
		setTitle("Item");
		setPreferredWidth(300);
		setRenderer(new DefaultTableCellRenderer());
		getSortOptions().setSortable(false);
	}
	
	@Override
	public final Object getValue(Object o) {
		return o == null ? null : o;
	}
	
	 @Override
	 public Comparable getComparable(Object value) {
		 // Pattern groups compare by their index, so they keep their group order. Any other value
		 // uses the inherited comparison.
		 if (value != null &&
             value instanceof PatternGroup) {
			 PatternGroup grp = (PatternGroup)value;
			 return new Integer(grp.getIndex());
		 }
		 return super.getComparable(value);
	 }
}

/*
 * Unsortable column showing, for each pattern group row, how many parents the group has, drawn as
 * a whole number.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.seaview.browser.PatternGroup;
import com.miretra.widgets.table.AggregateCell;
import com.miretra.widgets.table.ColumnDescriptor;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

public class ParentCountColumn extends ColumnDescriptor {
	
	public ParentCountColumn() {
		setTitle("#Parents");
		setColumnClass(Number.class);
		setPreferredWidth(100);
		setMaxWidth(150);
		setRenderer(new NumberRenderer(NumberFormat.getIntegerInstance()));
		getSortOptions().setSortable(false);
	}
	
	@Override
	public Object getValue(Object o) {
		// Pattern groups give their parent count and aggregate cells stay blank. Any other value,
		// null included, is passed through unchanged.
		if (o != null && o instanceof PatternGroup) {
			PatternGroup pg = (PatternGroup)o;
			return new Integer(pg.getParentCount());
		} else if (o instanceof AggregateCell) {
			return null;
		} else
			return o;
	}
}

/*
 * Table column showing each item's depth in the hierarchy as an integer. It is sortable, and
 * values are formatted with the default locale number format.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.model.HiNode;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

/**
 * Column giving the depth of an item in the hierarchy.
 */

public class DepthColumn extends MetricColumn {

	public DepthColumn() {
		setColumnClass(Integer.class);
		setPreferredWidth(50);
		setMaxWidth(200);
		setRenderer(new NumberRenderer(NumberFormat.getInstance()));
		getSortOptions().setSortable(true);
		setTitle("Depth");
		setToolTip("Indicates the depth of an item in the hierarchy");
	}

@Override
	public Object computeValue(HiNode node) {
		// Depth is boxed as an Integer to match the column class set in the constructor.
		return new Integer(node.getDepth());
	}
}

/*
 * Unsortable integer column showing each item's size, with the renderer given a pad value that
 * defaults to 4.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.model.HiNode;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

/**
 * Column showing node size.
 */
public class SizeColumn extends MetricColumn {

	public SizeColumn() {
		this(4);
	}
	
	public SizeColumn(int pad) {
		setPreferredWidth(50);
		setMaxWidth(200);
		setColumnClass(Integer.class);
		setRenderer(new NumberRenderer(NumberFormat.getInstance(), pad));
		getSortOptions().setSortable(false);
		setTitle("Size");
		setToolTip("Size");
	}

@Override
	public Object computeValue(HiNode node) {
		
		// An item without a size shows 0 instead of an empty cell.
		return node.hasSize() ? new Integer(node.getSize()) : 0;
	}


}

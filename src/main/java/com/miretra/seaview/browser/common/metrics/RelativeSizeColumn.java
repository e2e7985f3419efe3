/*
 * Bar column showing an item's size as a fraction of the largest size among the item and its
 * siblings. Each result is cached on the node, so the sibling scan runs once per node and column
 * class.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.widgets.table.BarRenderer;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Column showing node size relative to its siblings.
 */

public class RelativeSizeColumn extends MetricColumn {

	public RelativeSizeColumn() {
		setColumnClass(Number.class);
		setPreferredWidth(400);
		getSortOptions().setSortable(false);
		setTitle("Rel size");
		setToolTip("Size of item (measured relative to its siblings)");
		setRenderer(new BarRenderer(Color.BLUE));
	}

	@Override
	public Object computeValue(HiNode node) {

		// The cache key is the runtime class, so a subclass such as TotalSizeColumn stores its own
		// entry.
		Double d =
			(Double)node.getProperty(getClass());
		if (d == null) {
			d = computeRelativeSize(node);
			node.setProperty(getClass(), d);
		}
		return d;
	}
	
	public static Double computeRelativeSize(HiNode node) {
		
		int s = node.getSize();
		int total = s;
		
		if (node.getParent() != null) {
			NodeIterator brothers = node.getParent().getChildIterator();
			while (brothers.hasNext()) {
				HiNode bro = brothers.next();
				int bs = bro.getSize();
				if (bs > total) {
					total = bs;
				}
			}

		}
		// With sibling sizes 10, 40 and 20, the size-10 item gets 10 / 40 = 0.25. A root item with
		// a positive size gets 1.0.
		double ratio = total == 0 ? 0 : s / (double)total;
		return new Double(ratio);
	}

	@Override
	public String describe(Object object) {
		StringBuffer buffer = new StringBuffer();
		HiNode node = (HiNode)object;
		buffer.append("Size = ").append(NumberFormat.getInstance().format(node.getSize()));
		return buffer.toString();
	}

}

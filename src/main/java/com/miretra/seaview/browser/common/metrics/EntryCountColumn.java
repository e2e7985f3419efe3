/*
 * Bar column showing how many entries an item has for a threshold metric. The count is scaled
 * against the largest count among the item and its siblings, so the biggest sibling fills the bar.
 * The tooltip text shows the raw count.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.widgets.table.BarRenderer;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Column showing count of entries.
 */

public class EntryCountColumn extends MetricColumn {

	final ThresholdMetric metric;

	public EntryCountColumn(ThresholdMetric metric) {
		this.metric = metric;
		setColumnClass(Number.class);
		setPreferredWidth(200);
		getSortOptions().setSortable(false);
		setTitle("#Entries");
		setToolTip("Number of items contained by this item that have a valid value for this metric (measured relative to the siblings of this item)");
		setRenderer(new BarRenderer(Color.BLUE));
	}

	private int countOf(HiNode node) {
		Measurement m =
			node.getMeasurement(metric);

		// An item without a measurement counts as 0 instead of failing.
		return m == null ? 0 : m.getValue(3).intValue();
	}

@Override
	public Object computeValue(HiNode node) {
		int s = countOf(node);

		int total = s;
		if (node.getParent() != null) {
			NodeIterator brothers = node.getParent().getChildIterator();
			while (brothers.hasNext()) {
				HiNode bro = brothers.next();
				int bs = countOf(bro);
				if (bs > total)
					total = bs;
			}

		}
		// A zero maximum gives 0 instead of dividing by zero. For sibling counts 3, 12 and 6, the
		// item with 6 gets 6 / 12 = 0.5.
		double ratio = total == 0 ? 0 : s / (double)total;
		return new Double(ratio);
	}

@Override
public String describe(Object object) {
		int s = countOf((HiNode)object);
		return "#Entries = " + NumberFormat.getInstance().format(s);
	}

}

/*
 * Number column showing one value type of a metric's measurement on each item. The constructor
 * picks the title and number format from the value type, and computeValue reads that value type
 * from the item's measurement.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

/**
 * Column showing the value for a metric on an item
 */
public class MetricValueColumn extends MetricColumn {

	protected final Attributed metric;
	protected final int valueType;
	protected NumberFormat format;

	public MetricValueColumn(Attributed metric, int valueType) {
		this(metric, valueType, false);
	}

	public MetricValueColumn(Attributed metric, int valueType,
			 boolean isSortable) {
		this.metric = metric;
		this.valueType = valueType;
		setColumnClass(Number.class);
		setPreferredWidth(50);
		setMaxWidth(200);
		getSortOptions().setSortable(isSortable);

		StringBuffer b = new StringBuffer();
		String description = metric.getDescription();

		format = NumberFormat.getInstance();

		// A value type not listed here leaves the title empty.
		switch (valueType) {

			case 1:
				b.append(metric.getName());
				break;

			case 4:
				b.append("Average value");
				break;

			case 2:
				b.append("Cumulative value").append(metric.getName());
				break;

			case 3:
				b.append("#Entries ");
				break;

			case 5:
				b.append("#Violations");
				break;

			case 6:
				b.append("%Violations");
				// Types 6 and 7 show as percentages with exactly one decimal, so 0.1234 displays
				// as 12.3% in an English locale.
				format = NumberFormat.getPercentInstance();
				format.setMinimumFractionDigits(1);
				format.setMaximumFractionDigits(1);
				break;

			case 7:
				b.append("%Rot");
				format = NumberFormat.getPercentInstance();
				format.setMinimumFractionDigits(1);
				format.setMaximumFractionDigits(1);
				break;
				
			case 9:
				b.append(" ");
				break;

		}

		setTitle(b.toString());
		// The renderer is built after the switch so it uses the format chosen there.
		setRenderer(new NumberRenderer(format));
		setToolTip(description);
	}

	@Override
	public Object computeValue(HiNode node) {

		Measurement m = node.getMeasurement(metric);
		// An item with no measurement for this metric yields null, which leaves the cell empty.
		return m == null ? null : m.getValue(valueType);
	}

}

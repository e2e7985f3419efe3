/*
 * Two-color bar column built on the entry count column. The relative entry count is the first bar.
 * When that count is positive, a second value scales it by the measurement's value type 6. The
 * tooltip text adds the raw value types 5 and 6 after the entry count.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.widgets.table.BarRenderer;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class OffenseFrequencyColumn extends EntryCountColumn {
	
	private final NumberFormat countFormat;
	private final NumberFormat percentFormat;
	
	public OffenseFrequencyColumn(ThresholdMetric metric) {
		super(metric);
		
		setColumnClass(Number.class);
		setPreferredWidth(200);
		getSortOptions().setSortable(false);
		setTitle("Frequency of offense");
		setToolTip("Number of items contained by this item that have a valid value for this metric (measured relative to the siblings of this item)");
		setRenderer(new BarRenderer(Color.BLUE, Color.RED));
		
		countFormat = NumberFormat.getInstance();
		percentFormat = DecimalFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(1);
		percentFormat.setMaximumFractionDigits(1);
	}
	
	@Override
	public Object computeValue(HiNode node) {
		Double frequency = (Double)super.computeValue(node);
		
		// A positive frequency means countOf found a non-null measurement for this node, so the
		// getMeasurement call below has one to read.
		if (frequency > 0) {
			
			// scale the relative entry count by the share of violating entries
			double offenders =
				node.getMeasurement(metric).getValue(6).doubleValue() * frequency;

			// For a frequency of 0.5 and a value of 0.2, the result is {0.5, 0.1}. A zero
			// frequency returns the single Double instead of an array.
			return new Double[] { frequency, new Double(offenders)};
		}
		return frequency;
	}
	
	@Override
	public String describe(Object object) {
		
		StringBuffer buffer = new StringBuffer(super.describe(object));
		
		Measurement measurement =
			((HiNode)object).getMeasurement(metric);
		
		if (measurement != null) {
			buffer.append(" #Offenders ");
			buffer.append(" = ").append(countFormat.format(measurement.getValue(5)));
			buffer.append(" Frequency = ").append(percentFormat.format(measurement.getValue(6)));
		}
		return buffer.toString();
	}
	
	
}

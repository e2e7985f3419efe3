/*
 * Two-color bar column built on the relative size column. The first bar is the item's cached
 * relative size, and the second scales it by the metric measurement's value type 7. The tooltip
 * text adds the value types 2 and 7 after the size.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.widgets.table.BarRenderer;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Column showing node total size as well as relative size.
 */

public class TotalSizeColumn extends RelativeSizeColumn {

	private final ThresholdMetric metric;
	
	private final NumberFormat countFormat;
	private final NumberFormat percentFormat;
	
	public TotalSizeColumn(ThresholdMetric metric) {
		
		this.metric = metric;
		setTitle("Size and " + metric.getName());
		setToolTip(getToolTip());
		
		setRenderer(new BarRenderer(Color.BLUE, Color.RED));
		
		countFormat = NumberFormat.getInstance();
		percentFormat = DecimalFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(1);
		percentFormat.setMaximumFractionDigits(1);
	}
	
	@Override
	public Object computeValue(HiNode node) {
		Measurement measurement = node.getMeasurement(metric);
		if (measurement != null) {
			Double frequency = (Double)measurement.getValue(7);
			// This goes through the cached relative size, stored under this subclass's key.
			Double size = (Double)super.computeValue(node);
			double total = size * frequency;
			
			// For a relative size of 0.8 and a value of 0.25, the bars are {0.8, 0.2}.
			return new Double[] { size, new Double(total)};
		}
		
		// An item without a measurement for the metric shows an empty cell, unlike the parent
		// column, whose value is never null.
		return null;
	}
	
	@Override
	public String describe(Object object) {
		
		StringBuffer buffer = new StringBuffer(super.describe(object));
		Measurement measurement = ((HiNode)object).getMeasurement(metric);
		if (measurement != null) {
			buffer.append(" Total ");
			buffer.append(metric.getName());
			buffer.append(" = ").append(countFormat.format(measurement.getValue(2)));
			buffer.append(" (").append(percentFormat.format(measurement.getValue(7))).append(")");
		}
		
		return buffer.toString();
	}

}

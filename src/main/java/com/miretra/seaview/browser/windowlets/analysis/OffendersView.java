package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.MetricSet;
import com.miretra.seaview.metrics.analysis.OffendersAnalysis;
import com.miretra.widgets.table.DependencyTable;

import javax.swing.JLabel;

/**
 * The offenders report of a windowlet: the items that exceed the thresholds of the selected metric, with their change
 * against the baseline, their condition values and their XS.
 */
public class OffendersView extends OffenderReportPanel {

	/** A view for the windowlet, which listens to the table itself. */
	public OffendersView(OffendersWindowlet owner) {
		// Only the owner's application context is kept. The view registers nothing on the table,
		// so the owner adds its own listeners.
		super(owner.getApplicationContext(), new JLabel());
	}

	/** The offenders table; its rows hold the offending nodes. */
	public DependencyTable getTable() {
		return table;
	}

	/** The metric and scope the next analysis is for. */
	public void setMetricSet(MetricSet metricSet) {
		setMetric(metricSet);
	}

	/** Shows the offenders the analysis found. */
	public void setAnalysis(OffendersAnalysis analysis) {
		setItems(analysis);
	}
}

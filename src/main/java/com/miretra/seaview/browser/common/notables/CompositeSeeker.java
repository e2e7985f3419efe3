package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.common.metrics.MetricValueColumn;
import com.miretra.seaview.browser.common.metrics.RowItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite seeker - aggregates notable results from multiple child seekers and presents
 * in a combined table.
 */
public class CompositeSeeker extends AbstractSeeker {

	/**
	 * Child seekers. Each of these are executed and the results combined for presentation
	 * in the table.
	 */
	private final List children = new ArrayList();

	private final Attributed metric;

	private boolean showCount = false;

	private String label = null;

	public CompositeSeeker(Attributed metric) {
		this.metric = metric;
	}

	public void addChild(AbstractSeeker child) {
		children.add(child);
	}

	@Override
	protected void addColumns(RowItemList l) {
		// Column index 1 holds the metric value, after the default name column at index 0.
		MetricValueColumn col = new MetricValueColumn(metric, 1, showCount);
		if (label != null)
			col.setTitle(label);
		else
			col.setTitle(" ");
		l.addColumn(col);
		l.setSorting(true, 1);
	}

	@Override
	protected List findNotables(ModelGraph snapshot) {

		List l = null;

		// The first non-null child list is reused as the accumulator, so later children's results
		// get appended into that child's own list.
		for (int i = 0; i < children.size(); i++) {
			AbstractSeeker c = (AbstractSeeker) children.get(i);
			List nodes = c.findNotables(snapshot);

			if (l == null && nodes != null)
				l = nodes;

			else if (nodes != null) {
				l.addAll(nodes);
			}
		}

		// Returns an empty list rather than null when every child yields null, so the "not
		// available" row is never shown.
		return l != null ? l : new ArrayList();
	}
}

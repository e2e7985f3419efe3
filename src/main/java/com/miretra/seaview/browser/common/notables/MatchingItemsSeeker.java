package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.seaview.browser.common.metrics.RowItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic seeker to find matches of a prefab metric.
 */
public class MatchingItemsSeeker extends AbstractSeeker {

	private final int metricIndex;

	public MatchingItemsSeeker(int metricIndex, String name, String description) {
		this.metricIndex = metricIndex;
		this.name = name;
		this.description = description;
	}

	@Override
	protected void addColumns(RowItemList t) {
		// no extra columns
	}

	@Override
	protected List findNotables(ModelGraph snapshot) {

		List l = new ArrayList();
		collectMatching(snapshot.root, l);
		return l;
	}

	private void collectMatching(HiNode node, List matches) {

		/*
		 * are we a match?
		 */
		if (node.getMetricValue(metricIndex) == 1) {

			/*
			 * match - add to list
			 */
			matches.add(node);
		}

		/*
		 * if not add descendants to find matches
		 */
		else {

			NodeIterator i = node.childIterator();
			while (i.hasNext())
				collectMatching(i.nextNode(), matches);
		}
	}

}

package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.seaview.browser.Selection;

/**
 * Inverts the tag of every edge of the model; node tags stay as they are.
 */
public class InvertEdgesTagger extends Tagger {

	protected void apply(final Selection tagSet) {
		for (NodeCursor it = tagSet.context.getModel().graph.nodes(); it.hasNext();) {
			for (EdgeCursor e = it.next().edgeIterator(Edge.FORWARD); e.hasNext();) {
				final Edge edge = e.next();
				// The flag read is the flag written, so each edge flips; running twice restores
				// every edge.
				edge.setFlag(268435456, !edge.hasFlag(268435456));
				// Set inside the loop, so a model without edges reports no change.
				edgesChanged = true;
			}
		}
	}
}

package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.seaview.browser.Selection;

/**
 * Sets every node and edge of the model to one tag state, whatever is selected: untagging
 * everything clears all tags.
 */
public class ClearTagger extends Tagger {

	public ClearTagger(final boolean tagMode) {
		setTagMode(tagMode);
	}

	protected void apply(final Selection tagSet) {
		// The selection is used only for its context; every node of the model is visited.
		for (NodeCursor it = tagSet.context.getModel().graph.nodes(); it.hasNext();) {
			final Node node = it.next();
			tagNode(node);
			// Walking only forward edges from every node reaches each edge once, from one end.
			for (EdgeCursor e = node.edgeIterator(com.miretra.foundation.graph.Edge.FORWARD); e.hasNext();) {
				tagEdge(e.next());
			}
		}
	}
}

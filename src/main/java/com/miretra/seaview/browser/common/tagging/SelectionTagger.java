package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.HiNode;

/**
 * Tags, or untags, exactly the selected nodes and edges.
 */
public class SelectionTagger extends SinkTagger {

	public SelectionTagger() {
	}

	public SelectionTagger(final boolean tagMode) {
		setTagMode(tagMode);
	}

	public void selectNode(final HiNode node) {
		selectLink(node);
	}

	public void selectEdge(final Edge edge) {
		tagEdge(edge);
	}
}

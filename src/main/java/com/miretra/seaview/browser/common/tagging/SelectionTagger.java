package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.HiNodeCursor;

/**
 * Tags, or untags, the selected nodes with their contents, and the selected edges.
 */
public class SelectionTagger extends SinkTagger {

	/**
	 * Keeps the inherited tag mode.
	 */
	public SelectionTagger() {
	}

	public SelectionTagger(final boolean tagMode) {
		setTagMode(tagMode);
	}

	/** Tags the node and its contents, so a selected package tags the items it holds. */
	public void selectNode(final HiNode node) {
		selectLink(node);
		// Recurses through the whole subtree, so call depth grows with the depth of the hierarchy.
		for (final HiNodeCursor it = node.children(); it.hasNext();) {
			selectNode(it.next());
		}
	}

	public void selectEdge(final Edge edge) {
		tagEdge(edge);
	}
}

package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.HiNodeCursor;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.foundation.model.NodeEdgeSet;

/**
 * A contents tag tags the node and all its descendents.
 * 
 */
public class ContentsTagger extends DefaultTagger {

	/**
	 * Tags this node and then recurses into every child, so a whole subtree gets the same tag
	 * state.
	 */
	public void selectNode(final HiNode node) {
		super.selectLink(node);
		for (final HiNodeCursor it = node.children(); it.hasNext();) {
			selectNode(it.next());
		}
	}

	/**
	 * Does nothing. See {@link ContentsTagger#selectNode(HiNode)}.
	 * 
	 * @param edge
	 */
	public void selectEdge(final Edge edge) {
	}

	public void selectGroup(final NodeEdge grouping) {
	}

	public void selectItem(final NodeEdgeSet item) {
	}

}

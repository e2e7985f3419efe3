package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeCursor;

/**
 * Tags the items of a selected group.
 */
public class GroupItemsTagger extends SinkTagger {

	public void selectRelation(final Graph group) {
		// The group's edges are left untagged.
		for (NodeCursor it = group.nodes(); it.hasNext();) {
			tagNode(it.next());
		}
	}
}

/*
 * Tags the dependencies inside a selected group graph: for each node of the group it walks that
 * node's forward edges and passes each one to tagEdge; the nodes themselves are not tagged.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeCursor;

/**
 * Tags the dependencies between the items of a selected group.
 */
public class GroupDependenciesTagger extends SinkTagger {

	public void selectRelation(final Graph group) {
		for (NodeCursor it = group.nodes(); it.hasNext();) {
			for (EdgeCursor e = it.next().edgeIterator(Edge.FORWARD); e.hasNext();) {
				tagEdge(e.next());
			}
		}
	}
}

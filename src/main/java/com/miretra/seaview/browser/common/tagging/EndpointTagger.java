package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;

/**
 * Tags one end of each selected edge: direction 0 tags the 'from' items, 1 the 'to' items.
 */
public class EndpointTagger extends SinkTagger {

	private final byte direction;

	public EndpointTagger(final byte direction) {
		// Any direction other than 0 is treated as 1.
		this.direction = direction;
	}

	public void selectEdge(final Edge edge) {
		// endpoint(FORWARD) is the source, endpoint(BACKWARD) the target.
		tagNode(edge.endpoint(direction == 0 ? Edge.FORWARD : Edge.BACKWARD));
	}
}

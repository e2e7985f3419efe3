package com.miretra.seaview.browser.common;

import com.miretra.foundation.analysis.GraphRequest;
import com.miretra.foundation.analysis.Partitioning;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;

/**
 * Shared graph requests.
 */
public final class GraphRequests {

	/** The request for nothing: an unavailable, empty graph. */
	private static final GraphRequest EMPTY = new GraphRequest() {
		public boolean isAvailable() {
			// Unavailable with zero nodes; buildGraph still returns a new empty graph on each
			// call.
			return false;
		}

		public String getMessage() {
			return "Nothing to show";
		}

		public int getNodeCount() {
			return 0;
		}

		public Graph buildGraph() {
			return new Graph();
		}

		// Nothing to drop.
		public void invalidate() {
		}

		public HiNode getRootNode() {
			// No root and no partitioning, so users of this request must allow null.
			return null;
		}

		public Partitioning getPartitioning() {
			return null;
		}
	};

	private GraphRequests() {
	}

	/** The single empty request; compare with it by identity. */
	public static GraphRequest empty() {
		return EMPTY;
	}
}

package com.miretra.seaview.browser.common.graph;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.ApplicationContext;

/**
 * The collaboration graph of a model (the dependencies between its items), as the language pack
 * slices it.
 */
public final class GraphSource {

	private final ModelGraph model;

	private final GraphKey key;

	private GraphSource(ModelGraph model, GraphKey key) {
		this.model = model;
		this.key = key;
	}

	/** The collaboration graph source of a snapshot, or null when there is no snapshot or slicer. */
	public static GraphSource forSnapshot(ApplicationContext context, ModelGraph snapshot) {
		if (snapshot == null) {
			return null;
		}
		// Without a collaboration slicer in the settings there is no graph to offer, and callers
		// get null.
		GraphKey key = context.getContext().getSettings().getCollaborationSlicer();
		return key == null ? null : new GraphSource(snapshot, key);
	}

	/** The graph, built on first use and kept by the model. */
	public Graph getGraph() {
		// The graph is asked of the model on every call; this class holds none of its own.
		return model.getGraphNode(key, true);
	}
}

package com.miretra.foundation.model;

import com.miretra.foundation.graph.Graph;

/**
 * Identifies a graph derived from the model and builds it for a subtree. Models store the graphs
 * they have built under their keys.
 */
public interface GraphKey {

    /** Builds the graph for the subtree under <tt>root</tt>. */
    Graph build(HiNode root);

    /** Same as {@link #build(HiNode)}. */
    default Graph buildGraph(HiNode root) {
        // Both aliases only forward, so an implementation needs to override build alone.
        return build(root);
    }

    /** Same as {@link #build(HiNode)}. */
    default Graph createGraph(HiNode root) {
        return build(root);
    }
}

package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

/**
 * Records links between model graph nodes: one edge per pair, carrying the kinds of link seen as
 * flags and the number of links as weight.
 */
public final class ModelLinks {

    private ModelLinks() {}

    /** Links source to target with a link of the given kind (a flag bit); null ends and self links add nothing (null). */
    public static Edge link(Node source, Node target, int kind) {
        // Null ends and self links give null, so callers must check the result.
        if (source == null || target == null || source == target) return null;
        Edge e = source.connectTo(target);
        // Each call adds its kind as a flag and one to the weight: three links, two of kind A and
        // one of kind B, leave flags A and B and weight 3.
        e.addFlag(kind);
        e.incrementWeight();
        return e;
    }
}

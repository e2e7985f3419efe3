/*
 * Wraps an edge of another graph as an edge between derived nodes. It keeps a link back to the
 * original edge and takes that edge's flags and weight at construction.
 */
package com.miretra.foundation.graph.derived;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

/**
 * A class representing an edge from another <code>Graph</code>.
 */
public class GraphEdgeBase extends Edge {
    /**
     * A null source edge fails in the constructor when its flags are read.
     */
    protected final Edge sourceEdge;

    public GraphEdgeBase(Node source, Node target, Edge sourceEdge) {
        super(source, target);
        this.sourceEdge = sourceEdge;
        this.setFlags(sourceEdge.getFlags());
        setWeight(sourceEdge.getWeight());
    }

    /** Same as {@link #getSourceEdge()}. */
    public final Edge getEdge() {
        return sourceEdge;
    }

    public final Edge getSourceEdge() {
        return sourceEdge;
    }
}

/*
 * Wraps a node of another graph as a node of a derived graph. It shares the source node's payload
 * and keeps the source node for lookup and unwrapping.
 */
package com.miretra.foundation.graph.derived;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.SpecialNode;

/**
 * A class representing a node from another <code>Graph</code>.
 */
public class GraphNodeBase extends Node implements SpecialNode {
    protected final Node sourceNode;
    /**
     * Assigned by LayerGraphBase only when the source node has a child graph; otherwise it stays
     * null.
     */
    protected Graph subGraph = null;

    public GraphNodeBase(Graph graph, Node node) {
        super(graph, node.payload);
        this.sourceNode = node;
    }

    /** Same as {@link #getSourceNode()}. */
    public final Node toNode() {
        return sourceNode;
    }

    public final Node getSourceNode() {
        return sourceNode;
    }

    @Override
    public final Node unwrap() {
        // Delegates to the source node's own unwrap rather than returning the source node itself.
        return getSourceNode().unwrap();
    }

    public  Graph getSubgraph() { return subGraph;}
    /**
     * Reports type 0 whether or not a subgraph is set.
     */
    public  int getSubgraphType() { return 0;}

}

package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;

/**
 * A specialisation of {@link NodePair} to hold nodes for relationship analysis.
 */
public class NodeEdge extends NodePair implements EdgeGroup {

    private final Edge edge;

    NodeEdge(HiNode one, HiNode two, Edge edge) {
        super(one, two);
        
        // This check runs after super(), so NodePair has already been built before a null edge is
        // rejected.
        if (null == edge)
            throw new IllegalArgumentException("Null edge");
        
        this.edge = edge;
    }
    
    /**
     * Constructs a tuple containing nodes for the edge ends.
     * @param model model containing the edge and its nodes.
     * @param e edge to analyse.
     */
    public NodeEdge(ModelGraph model, Edge e) {
        // Both ends must already be registered in the model, or getNode throws
        // NoSuchElementException.
        this(model.getNode(e.source, true), model.getNode(e.target, true), e);
    }

    /**
     * Returns the edge that gave rise to this tuple.
     */
    public Edge getEdge() {
        return edge;
    }

    public int getEdgeIndex() {
        // Type lookups go through the model of the first node.
        return nodes[0].getModel().metadata.getEdgeTypes().indexOf(edge);
    }

    public String getEdgeLabel() {
        return nodes[0].getModel().metadata.getEdgeTypes().labelOf(edge);
    }

    @Override
    public String toString() {
        return "" + nodes[0] + "-->" + nodes[1];
    }

    @Override
    public boolean equals(Object obj) {
        // be more particular
        if (obj instanceof NodeEdge && edge == ((NodeEdge)obj).edge)
            return true;
        else
            return super.equals(obj);
    }

}

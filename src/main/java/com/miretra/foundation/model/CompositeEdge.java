/*
 * Groups several edges between the same two nodes into one edge whose weight comes from its parts:
 * addPart collects them and may mark one as primary, and recompute resets the weight and then
 * hands each part, in the order added, to EdgeRules.
 */
package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Allows several edges to be represented as a single one, which is then
 * re-computed from its parts (see {@link EdgeRules}).
 */
public class CompositeEdge extends Edge {

    protected final List parts = new ArrayList();
    private Edge primary;
    
    public CompositeEdge(Node in, Node out) {
        super(in, out);
    }

    /**
     * A later call with primary true replaces the earlier primary part.
     */
    protected void addPart(Edge e, boolean primary) {
        parts.add(e);
        if (primary)
            this.primary = e;
    }


    /**
     * Every edge of g is cast, so g must hold only CompositeEdges.
     */
    public static void recomputeAll(Graph g) {
        for (EdgeCursor ec = g.edges(); ec.ok();)
            ((CompositeEdge)ec.nextEdge()).recompute();
    }
    
    public void recompute() {
        setWeight(0);
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Edge part = (Edge)it.next();
            EdgeRules.apply(part, this, part == primary);
        }
    }
    
    public List getParts() {
        return Collections.unmodifiableList(parts);
    }
    
}

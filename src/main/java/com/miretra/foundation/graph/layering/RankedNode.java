/*
 * Node carrying a rank and a position within its layer. Both are plain settable ints that read 0
 * until a setter is called.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.key.Keyed;

/**
 * A node sub-class including details of rank and position within layer.
 */
public class RankedNode extends Node {
    private int rank;
    private int position;

    protected RankedNode(Graph graph, Keyed payload) {
        super(graph, payload);

    }

    public final int getRank() {
        return rank;
    }

    public final int getPosition() {
        return position;
    }

    /**
     * A node counts as a dummy purely by its payload's type; no flag stored here affects it.
     */
    public final boolean isDummy() {
        return payload instanceof DummyKey;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPosition(int i) {
        this.position = i;
    }


}

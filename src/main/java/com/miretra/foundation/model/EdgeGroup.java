package com.miretra.foundation.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A group of edges shown and selected as one (for example all edges between two cells).
 */
public class EdgeGroup {

    private final List edges;

    public EdgeGroup(Collection edges) {
        this.edges = Collections.unmodifiableList(new ArrayList(edges));
    }

    /** The edges of the group. */
    public List getEdges() {
        return edges;
    }
}

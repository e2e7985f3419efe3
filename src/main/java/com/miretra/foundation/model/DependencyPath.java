package com.miretra.foundation.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A chain of dependencies (graph edges) leading from one node to another, in order.
 */
public class DependencyPath {

    private final List edges;

    public DependencyPath(Collection edges) {
        // Copied, then wrapped: later changes to the caller's collection do not show, and getEdges
        // cannot be changed.
        this.edges = Collections.unmodifiableList(new ArrayList(edges));
    }

    public List getEdges() {
        return edges;
    }
}

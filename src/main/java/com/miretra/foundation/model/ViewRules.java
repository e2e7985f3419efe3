package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;

/**
 * The rules of a kind of view: how edges are classified, how nodes are named, and which
 * navigations its items support.
 */
public interface ViewRules {

    /** The relation kind of the edge. */
    int classify(Edge edge);

    /** The display name of a node. */
    String getName(Object node);

    /**
     * Both are false under the default Metadata rules.
     */
    boolean supportsCallgraph(Object element);

    boolean supportsClassHierarchy(Object element);
}

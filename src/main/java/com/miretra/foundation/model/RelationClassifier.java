package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;

/**
 * Sorts the edges shown in a diagram into relation types (1 uses, 2 extends, 3 implements, other
 * values for anything else).
 */
public interface RelationClassifier {

    /**
     * The relation type of an edge: 1, 2, 3 or another value.
     */
    int classify(Edge edge);
}

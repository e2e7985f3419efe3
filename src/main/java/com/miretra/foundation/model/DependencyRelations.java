package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;

/**
 * Names the kinds of dependency: each edge has a relation type, each type a name.
 */
public interface DependencyRelations {

    int getRelationType(Edge edge);

    /**
     * Names a type as returned by getRelationType.
     */
    String getRelationName(int type);
}

package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.relation.UsageRelation;

/**
 * Describes a kind of model: how it is built and how its node names are written.
 */
public interface Metadata {

    /** The name of this kind of model. */
    String getName();

    /** The name shown to the user; the name unless a kind says otherwise. */
    default String getDisplayName() {
        return getName();
    }

    /** The name of the hierarchical view models of this kind are shown in. */
    default String getHiViewName() {
        return getName();
    }

    /** The separator between the names in a node path. */
    char getSeparator();

    /** The separator node references are resolved by: the name separator. */
    default char getResolver() {
        return getSeparator();
    }

    /** The separator used in path patterns; the name separator unless a kind says otherwise. */
    default char getPathSeparator() {
        return getSeparator();
    }

    /**
     * Sets the listener told of metadata changes. Metadata that never changes keeps no listener,
     * so by default there is nothing to set.
     */
    default void setListener(MetadataListener listener) {
    }

    /** The edge types of this kind of model; unless a kind says otherwise, edges are typed by their flags. */
    default Relation getEdgeTypes() {
        return new UsageRelation();
    }

    /** The items excluded from models of this kind; none unless a kind says otherwise. */
    default ExclusionSpec getExclusion() {
        return new ExclusionSpec(java.util.Collections.EMPTY_LIST);
    }

    /** The dependency kinds of this kind of model: its edge types. */
    default DependencyRelations getDependencyRelations() {
        return getEdgeTypes();
    }

    /**
     * The view rules of this kind of model. Unless a kind says otherwise, edges are classified by
     * the edge types, nodes are named by their text, and no navigation beyond the tree is offered.
     */
    default ViewRules getRules() {
        final Relation types = getEdgeTypes();
        return new ViewRules() {
            public int classify(Edge edge) {
                return types.kindOfEdge(edge);
            }

            public String getName(Object node) {
                return String.valueOf(node);
            }

            public boolean supportsCallgraph(Object element) {
                return false;
            }

            public boolean supportsClassHierarchy(Object element) {
                return false;
            }
        };
    }
}

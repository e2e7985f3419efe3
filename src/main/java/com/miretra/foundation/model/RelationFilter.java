package com.miretra.foundation.model;

/**
 * A relation used to pick out the edges a navigation (call graph, class hierarchy) follows.
 */
public interface RelationFilter extends Relation {
}

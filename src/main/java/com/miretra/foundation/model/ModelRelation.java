package com.miretra.foundation.model;

/**
 * A relation over the nodes of a model, as a view reports it.
 */
public interface ModelRelation {
}

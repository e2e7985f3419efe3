package com.miretra.foundation.model.graph;

/**
 * A catalog of the graphs a model offers; a model without one answers null.
 */
public interface Catalog {
}

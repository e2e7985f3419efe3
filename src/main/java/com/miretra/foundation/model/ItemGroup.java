package com.miretra.foundation.model;

/**
 * A group of model items selected as one, such as a relationship between two groups of nodes or a
 * set of node edges.
 */
public interface ItemGroup {
}

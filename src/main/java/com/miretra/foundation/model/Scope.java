package com.miretra.foundation.model;

/**
 * A named set of model nodes, given by the filter that accepts them (its name is its toString).
 */
public interface Scope extends NodeFilter {
}

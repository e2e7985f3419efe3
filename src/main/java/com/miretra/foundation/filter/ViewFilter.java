package com.miretra.foundation.filter;

import com.miretra.foundation.model.ModelGraph;

import java.util.Set;

/**
 * Restricts a view to (or excludes from it) a set of nodes given by their keys.
 */
public interface ViewFilter {

  /** True when the keys name the nodes to keep, false when they name the nodes to drop. */
  boolean isInclusive();

  /**
   * The keys of the nodes to keep or to drop, as isInclusive says.
   */
  Set getNodeKeys();

  /** Applies the filter to the view. */
  void apply(ModelGraph g);
}

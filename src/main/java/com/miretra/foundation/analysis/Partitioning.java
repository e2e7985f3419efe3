package com.miretra.foundation.analysis;

/**
 * A way of partitioning a graph that a user can choose for a view.
 */
public interface Partitioning {

  /** The name shown in the menu. */
  String getName();
}

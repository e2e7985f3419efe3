package com.miretra.foundation.layering.runtime;

/**
 * A diagram that can be applied to the dependency graph and edited while it runs.
 */
public interface Diagram {

  String getName();

  boolean isLocked();

  /** The model that executes edits of the diagram and tells its listeners of them. */
  com.miretra.foundation.layering.LayeringModel getEditManager();
}

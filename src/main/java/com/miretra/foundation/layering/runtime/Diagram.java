package com.miretra.foundation.layering.runtime;

/**
 * A diagram that can be applied to the dependency graph and edited while it runs.
 */
public interface Diagram {

  String getName();

  boolean isLocked();
}

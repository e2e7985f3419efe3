package com.miretra.foundation.layering.runtime;

/**
 * Ranks model items and dependencies; a lower class comes first when violations are listed.
 */
public abstract class DependencyClassifier {

  public abstract int classifyItem(Object o);

  /**
   * Lower values sort first in LayeringRuntime.getViolations, and equal values keep the order they
   * were gathered in.
   */
  public abstract int classifyDependency(LSRDependency dep);
}

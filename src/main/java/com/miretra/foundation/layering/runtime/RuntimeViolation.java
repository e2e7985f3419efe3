package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;

/**
 * A graph edge found to go against a layer; subclasses record what they need.
 */
public abstract class RuntimeViolation extends LayeringDependency {

  /**
   * The edge found to break a layer goes to LayeringDependency, which every violation builds on.
   */
  protected RuntimeViolation(Edge e) {
    super(e);
  }

  /** Told which item and layer the violation was found in. */
  public abstract void violates(RuntimeItem item, RuntimeLayer layer);

  /** The name of the relation of the violating dependency. */
  public abstract String getRelation();
}

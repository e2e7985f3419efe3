package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;

/**
 * A graph edge checked against the rules of the diagrams.
 */
public class EdgeDependency extends LayeringDependency {

  /**
   * The edge is handed unchanged to LayeringDependency, and violates does nothing unless a
   * subclass overrides it.
   */
  public EdgeDependency(Edge e) {
    super(e);
  }

  /** Told when the dependency breaks a rule of a diagram; nothing is done by default. */
  public void violates(RuntimeRule rule, RuntimeDiagram diagram) {
  }
}

package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.FesCalculator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.cycle.EdgeWeighter;

/**
 * A feedback edge set calculator guided by an edge weighter; subclasses break the cycles.
 */
public abstract class FESCalculator implements FesCalculator {

  /**
   * Used by subclasses to pick the cycles they break.
   */
  protected final EdgeWeighter weighter;

  protected FESCalculator(EdgeWeighter weighter) {
    this.weighter = weighter;
  }

  /** Returns edges of the graph whose removal breaks all its cycles. */
  public abstract Edge[] breakCycles(Graph g);

  /**
   * Bound to breakCycles here, so subclasses implement only breakCycles; calculate reaches it
   * through the interface default.
   */
  public Edge[] computeFes(Graph graph) {
    return breakCycles(graph);
  }
}

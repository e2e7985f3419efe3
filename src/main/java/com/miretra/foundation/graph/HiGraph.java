package com.miretra.foundation.graph;

import com.miretra.foundation.model.GraphOptions;
import com.miretra.foundation.partition.NestedGraph;

/**
 * A nested (hierarchical) graph built from a plain graph, together with the options of the view
 * it is shown in.
 */
public class HiGraph extends NestedGraph {

  /**
   * Null until setOptions is called.
   */
  private GraphOptions options;

  /**
   * @param farsighted whether the edges found by the path finder are frozen
   */
  public HiGraph(Graph graph, boolean farsighted) {
    // The options are not set here; callers set them afterwards.
    super(graph, farsighted);
  }

  public void setOptions(GraphOptions options) {
    this.options = options;
  }

  public GraphOptions getOptions() {
    return options;
  }
}

package com.miretra.foundation.layering;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.partition.NestedGraph;

/**
 * The dependency graph of one level of the hierarchy, ready to be partitioned.
 */
public class PartitionGraph extends NestedGraph {

  /**
   * The farsighted flag is handed to NestedGraph unchanged.
   */
  public PartitionGraph(Graph graph, boolean farsighted) {
    super(graph, farsighted);
  }
}

package com.miretra.widgets.graph;

import com.miretra.foundation.analysis.Partitioning;
import com.miretra.foundation.decoration.DecoratedGraph;
import com.miretra.foundation.graph.Graph;

/**
 * A panel showing a graph, which can hand out the graph with its decorations.
 */
public interface GraphPanel {

  /**
   * The graph shown, decorated; with includePartitions the partitions are part of it.
   */
  DecoratedGraph decorate(boolean includePartitions);

  /**
   * The bare graph; decorate gives it with its decorations.
   */
  Graph getGraph();

  /**
   * The partitioning the graph is shown with, or null.
   */
  Partitioning getPartitioning();

  /**
   * The panel's name, as a plain string.
   */
  String getName();
}

package com.miretra.widgets.graph;

import com.miretra.foundation.decoration.DecoratedGraph;

/**
 * A panel showing a graph, which can hand out the graph with its decorations.
 */
public interface GraphPanel {

  /**
   * The graph shown, decorated; with includePartitions the partitions are part of it.
   */
  DecoratedGraph decorate(boolean includePartitions);
}

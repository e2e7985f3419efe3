package com.miretra.foundation.graph.mapping;

import com.miretra.foundation.graph.Graph;

/**
 * Maps a graph onto a new graph (for example by merging or dropping nodes).
 */
public interface GraphMapper {

  /**
   * Builds and returns the mapped graph from the given one.
   */
  Graph transform(Graph graph);
}

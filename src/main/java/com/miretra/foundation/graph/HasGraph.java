/*
 * Lets callers ask a node or an edge for its graph.
 */
package com.miretra.foundation.graph;

public interface HasGraph {
  
  Graph getGraph();

}

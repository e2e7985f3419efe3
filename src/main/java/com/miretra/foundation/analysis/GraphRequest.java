package com.miretra.foundation.analysis;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;

/**
 * A request for a graph to show: it says whether the graph is available and how large it is, and
 * builds it on demand.
 */
public interface GraphRequest {

  /** Whether the graph can be built; if not, {@link #getMessage} says why. */
  boolean isAvailable();

  /** The message shown instead of an unavailable graph. */
  String getMessage();

  /** The number of nodes the graph will have. */
  int getNodeCount();

  /** Builds the graph. */
  Graph buildGraph();

  /** Forgets a built graph so that the next build starts again. */
  void invalidate();

  /** The node the graph is about. */
  HiNode getRootNode();

  /** The partitioning the graph is shown with, or null. */
  Partitioning getPartitioning();
}

package com.miretra.foundation.layout;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;

/**
 * Holds a laid-out graphlet: a small graph around an origin node.
 */
public interface GraphletHolder {

  /** The graph shown. */
  Graph getGraphRoot();

  /**
   * The number of nodes in the graph shown.
   */
  int getNodeCount();

  /** Lays the graph out again. */
  void relayout();

  /** The node the graphlet is drawn around. */
  HiNode getOrigin();

  Layout getLayout();
}

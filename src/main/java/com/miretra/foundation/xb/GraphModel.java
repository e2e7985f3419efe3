package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.xbase.EmptyBaseException;
import com.miretra.foundation.xbase.XBaseBuilder;
import com.miretra.foundation.xbase.XbSet;

/**
 * A base model loaded from a snapshot for benchmarking.
 */
public class GraphModel extends XbSet {

  public GraphModel(Graph g, XBaseBuilder b) throws EmptyBaseException {
    // XbSet's constructor may throw EmptyBaseException; this class adds no state of its own.
    super(g, b);
  }
}

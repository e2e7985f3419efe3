package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.xbase.EmptyBaseException;
import com.miretra.foundation.xbase.XBaseBuilder;
import com.miretra.foundation.xbase.XbSet;

/**
 * A base model created from a snapshot, as handed to headless reports.
 */
public class XBase extends XbSet {

  public XBase(Graph g, XBaseBuilder b) throws EmptyBaseException {
    // Only passes through to XbSet, which may reject the graph with EmptyBaseException.
    super(g, b);
  }
}

package com.miretra.foundation.xbase;

import com.miretra.foundation.graph.Graph;

/**
 * The lite version of a base model: its classes and their dependencies, without members.
 */
public class LiteBase extends XbSet {

   public LiteBase(Graph g, XBaseBuilder b) throws EmptyBaseException {
      // Adds nothing to XbSet; being lite is not checked here.
      super(g, b);
   }
}

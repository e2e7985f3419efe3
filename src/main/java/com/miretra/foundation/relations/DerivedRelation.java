package com.miretra.foundation.relations;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.CompositeEdge;

/**
 * A relation between two nodes of a view that is derived from the edges between their contents
 * rather than found in the model.
 */
public class DerivedRelation extends CompositeEdge {

  /**
   * Both ends are nodes of a view, not nodes of the model.
   */
  public DerivedRelation(Node from, Node to) {
    super(from, to);
  }
}

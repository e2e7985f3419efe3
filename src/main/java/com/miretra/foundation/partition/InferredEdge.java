/*
 * Graph edge of a view that owns its own LineType attribute set and a frozen flag that only the
 * package can set. Its total weight is computed by EdgeRules, and its endpoints are read back as
 * ElementalNodes.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EdgeRules;

/**
 * Edge between two nodes of a view, carrying its own attribute set.
 */
public class InferredEdge extends Edge implements
    SelectableItem {

  private final LineType tally;
  private boolean frozen;

  public InferredEdge(Node a, Node b)
  {
    super(a, b);
    tally = new LineType();
  }

  /**
   * Returns the attributes.
   */
  public LineType getAttributes()
  {
    return tally;
  }

  public boolean isFrozen()
  {
    return frozen;
  }

  void setFrozen(boolean frozen)
  {
    this.frozen = frozen;
  }

  public int getTotalWeight()
  {
    return EdgeRules.weightOf(this);
  }

  public ElementalNode getIndexedEntity(byte i)
  {
      // The cast requires endpoint i to be an ElementalNode.
      return (ElementalNode)super.endpoint(i);
  }
}

/*
 * Leaf of the view's model tree that wraps one graph node and cannot take children or be moved. As
 * a KeyHolder it answers getEntityNode with itself and getGroup with null, which is how
 * SelectionSet, TagPartitioner and the group graphs tell leaves from groups. Its short and default
 * names are the graph node's toString, and its attributes come from the wrapped ElementalNode.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;

/**
 *  Leaf of a view that wraps a single graph node.
 */
public class EntityNode extends com.miretra.foundation.model.EntityNode
                        implements KeyHolder, com.miretra.foundation.model.NodeHolder,
                        com.miretra.foundation.decoration.LeafItem, com.miretra.foundation.decoration.DecoratedNode {

  /**
   * Optional label read by Partition.getQualifier; it stays null until setQualifier is called.
   */
  private String qualifier;

  public EntityNode(Node gn)
  {
    super(gn);
  }

  // -----------------------------------------------------------------------
  // methods implementing abstract methods
  // -----------------------------------------------------------------------

  @Override
  public String getPathName(boolean wantClass)
  {
    String s = buildPath(wantClass, this.getAncestorPath());
    // The path may contain '?' separators, the character HGView.getSeparator returns; only the
    // text after the last one is kept, so "a?b?C" gives "C", and a path without '?' is returned
    // whole.
    if (s.lastIndexOf("?") > -1) {
      return s.substring(s.lastIndexOf("?") + 1);
    }
    return s;
  }

  @Override
  public String getShortName(boolean wantClass)
  {
    return getGraphNode().toString();
  }

  @Override
  public String getDefaultName(boolean wantClass)
  {
    return getGraphNode().toString();
  }

  @Override
  public boolean canHaveChildren()
  {
    return false;
  }

  @Override
  public int getWeight()
  {
    // A fixed weight of 1, below the 10 plus level that every Decoration reports.
    return 1;
  }

  @Override
  public String getTypeName()
  {
    return "HGEntityNode";
  }

  @Override
  protected String getMoveError(HiNode newParent)
  {
    // The same message is returned for any new parent, so every move of an entity is refused.
    return "This node is not movable.";
  }

  // KeyHolder interface

  /**
   *  Overriden to return null.
   */
  public Decoration getGroup()
  {
    return null;
  }

  /**
   *  Overriden to return <code>this</code>.
   */
  public EntityNode getEntityNode()
  {
    return this;
  }

  /** The graph node this entity wraps. */
  public ElementalNode getSource()
  {
    return getEntity();
  }

  /** An entity is its own base node. */
  public com.miretra.foundation.model.HiNode getBaseNode()
  {
    return this;
  }

  /** Entities belong to no group category. */
  public Structure getCategory()
  {
    return null;
  }

  public ElementalNode getEntity()
  {
    // The cast requires the graph node given to the constructor to be an ElementalNode; any other
    // type fails here with a ClassCastException.
    return (ElementalNode) getGraphNode();
  }

  public LineType getAttributes()
  {
    return getEntity().getAttributes();
  }

  public String getQualifier()
  {
    return qualifier;
  }

  public void setQualifier(String qualifier)
  {
    this.qualifier = qualifier;
  }
}

package com.miretra.foundation.partition;

/**
 *  A node of a view that is either a group or an entity node.
 */
public interface KeyHolder extends AttributeHolder, com.miretra.foundation.decoration.DecorationNode {

  /**
   *  @return this node if it is a group; otherwise null.
   */
  public Decoration getGroup();

  /**
   *  @return this node if it is an entity node; otherwise null.
   */
  public EntityNode getEntityNode();

  /** The entity node as leaf item, or null for a group. */
  public default com.miretra.foundation.decoration.LeafItem getLeaf() { return getEntityNode(); }

  /** The group, or null for an entity node. */
  public default Decoration getChildDecoration() { return getGroup(); }

}

package com.miretra.foundation.partition;

/**
 *  A node of a view that is either a group or an entity node.
 */
public interface KeyHolder extends AttributeHolder {

  /**
   *  @return this node if it is a group; otherwise null.
   */
  public Decoration getGroup();

  /**
   *  @return this node if it is an entity node; otherwise null.
   */
  public EntityNode getEntityNode();

}

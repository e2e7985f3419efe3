package com.miretra.foundation.model;

/**
 * Gives access to the underlying node; HiNode returns itself.
 */
public interface NodeHolder {

  public HiNode getSelf();

  /** Same as {@link #getSelf()}. */
  public default HiNode getNode() {
    return getSelf();
  }

}

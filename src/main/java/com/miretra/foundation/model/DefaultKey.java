/*
 * Rollup test that accepts a node when its direct parent is the root; the no-argument constructor
 * makes it recursive over child sets.
 */
package com.miretra.foundation.model;

public class DefaultKey extends NodeTest {
  
  private final boolean recursive;

  public DefaultKey() {
    this(true);
  }
  
  public DefaultKey(boolean recursive) {
    this.recursive = recursive;
  }

  @Override
  protected boolean isParentOf(HiNode node, HiNode root) {
    return node.getParent()==root;
  }
  
  @Override
  protected boolean isRecursive() {
    return recursive;
  }


}

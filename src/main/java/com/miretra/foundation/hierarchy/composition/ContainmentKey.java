package com.miretra.foundation.hierarchy.composition;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeTest;

/**
 * Rolls dependencies up to every container: a node belongs to each of its ancestors, not only to
 * its parent.
 */
public class ContainmentKey extends NodeTest {

  @Override
  protected boolean isParentOf(HiNode node, HiNode root) {
    // Starts at the parent, so a node is never its own container here.
    for (HiNode p = node.getParent(); p != null; p = p.getParent()) {
      if (p == root) return true;
    }
    return false;
  }
}

/*
 * Counts a node as a parent only when it is a StructureNode package with at least one non-counted
 * child; the cousin is ignored.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeTest;

public class ChildEdgeRule extends NodeTest {

  @Override
  protected boolean isParentOf(HiNode node, HiNode cousin) {

    return (node instanceof StructureNode)
        && ((StructureNode) node).hasVisibleChildren();

  }

}

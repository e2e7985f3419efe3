package com.miretra.foundation.model.coupling;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.NodeTest;

/**
 * The graph of modules: every node is rolled up to its nearest ancestor (or itself) that the module
 * filter accepts, and dependencies are merged between those modules.
 */
public class ModuleCoupling extends NodeTest {

  private final NodeFilter moduleFilter;

  public ModuleCoupling(NodeFilter moduleFilter) {
    this.moduleFilter = moduleFilter;
  }

  protected boolean isParentOf(HiNode node, HiNode root) {
    // The root is never taken as a module, even when the filter accepts it.
    return node != root && moduleFilter.accept(node);
  }

  protected boolean isRecursive() {
    // The roll-up goes up through nested levels to the nearest accepted ancestor, not only to the
    // direct parent.
    return true;
  }
}

package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.List;

/**
 * Checks whether a name is already taken among the children of a node.
 */
public final class NameChecker {

  private NameChecker() {
  }

  /** True if the parent has a child, other than those excluded, of that name and type. */
  public static boolean nameExists(HiNode parent, String name, String type, List exclude) {
    // Same check as NameUtils.nameExists; both go to RestructureHelper.hasChild.
    return RestructureHelper.hasChild(parent, name, type, exclude);
  }
}

package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.List;

/**
 * Name checks used when the user renames or groups nodes.
 */
public final class NameUtils {

  private NameUtils() {
  }

  /** True if the parent has a child, other than those excluded, of that name and type. */
  public static boolean nameExists(HiNode parent, String name, String type, List exclude) {
    // Passing the node being renamed in exclude keeps it from clashing with its own name.
    return RestructureHelper.hasChild(parent, name, type, exclude);
  }

  /** The nodes under the parent, registered by name and type. */
  public static NodeMap getChildNames(HiNode parent) {
    // The map this returns is what makeUnique takes to find a free name.
    return RestructureHelper.buildNameRegistry(parent);
  }

  /** The name, or the name with a number appended, that no node of that type has in the map. */
  public static String makeUnique(NodeMap names, String name, String type) {
    return RestructureHelper.uniqueName(names, name, type);
  }
}

package com.miretra.foundation.restructuring;

/**
 * Generates names that are still free among the children of a node.
 */
public final class NameGenerator {

  private NameGenerator() {
  }

  /** The name, or the name with a number appended, that the map holds no node of that kind under. */
  public static String uniqueName(NodeMap context, String name, String kind) {
    // Same as NameUtils.makeUnique; both go to RestructureHelper.uniqueName.
    return RestructureHelper.uniqueName(context, name, kind);
  }
}

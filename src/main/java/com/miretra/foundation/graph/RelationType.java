package com.miretra.foundation.graph;

/**
 * The relation an edge stands for: one made by the code itself, or one inherited from an ancestor
 * class (a link from a class to an indirect ancestor, see NodeGraphBuilder).
 */
public enum RelationType {
  DIRECT, INHERITED;

  /** Flag of an edge that links a class to an indirect ancestor. */
  public static final int INHERITED_FLAG = 1024;

  public static RelationType of(Edge edge) {
    // Only edges carrying the flag are INHERITED; every other edge counts as DIRECT.
    return edge.hasFlag(INHERITED_FLAG) ? INHERITED : DIRECT;
  }

  /** Whether an edge of this type (the given edge) is inherited rather than made by the code. */
  public boolean isInherited(Edge edge) {
    return this == INHERITED;
  }
}

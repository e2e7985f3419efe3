package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

/**
 * A kind of relation between model nodes: sorts edges into numbered kinds (by their flags) and
 * says which nodes take part.
 */
public interface Relation extends DependencyRelations, ModelRelation {

  /** The kinds this relation knows, in matching order. */
  int[] getKinds();

  /** The display name of a kind, or null. */
  String kindName(int kind);

  /** Whether the edge is of the given kind. */
  boolean matches(Edge edge, int kind);

  /**
   * The kind of a relationship between model nodes.
   */
  int kindOf(Relationship r);

  int kindOfEdge(Edge edge);

  String labelOfEdge(Edge edge);

  int defaultKind(Edge edge);

  boolean acceptsNode(Node n);

  boolean skipsNode(Node n);

  /** Same as {@link #matches(Edge, int)}. */
  default boolean accepts(Edge edge, int kind) {
    return matches(edge, kind);
  }

  /** Same as {@link #acceptsNode(Node)}. */
  default boolean accepts(Node n) {
    return acceptsNode(n);
  }

  /** Same as {@link #matches(Edge, int)}. */
  default boolean isRelated(Edge edge, int kind) {
    return matches(edge, kind);
  }

  /** Whether the node takes part in this relation (for the Java view's class hierarchy, a class): {@link #skipsNode(Node)}. */
  default boolean isApplicable(Node n) {
    // Forwards to skipsNode.
    return skipsNode(n);
  }

  /** Same as {@link #kindOfEdge(Edge)}. */
  default int getRelationCode(Edge edge) {
    // Like kindOfEdge, this gives 0 when no flag matches; use getRelationType for the default
    // kind.
    return kindOfEdge(edge);
  }

  /** The kind of the edge ({@link #kindOfEdge(Edge)}), or its default kind when its flags match none. */
  default int getRelationType(Edge edge) {
    // Kind 0 means no flag matched, so the default kind is used instead: kindOfEdge 0 and
    // defaultKind 1 give 1.
    int kind = kindOfEdge(edge);
    return kind != 0 ? kind : defaultKind(edge);
  }

  /** Same as {@link #kindName(int)}. */
  default String getRelationName(int kind) {
    return kindName(kind);
  }

  /** Same as {@link #kindOfEdge(Edge)}. */
  default int indexOf(Edge edge) {
    // Gives 0 for an edge that matches no kind, as kindOfEdge does.
    return kindOfEdge(edge);
  }

  /** Same as {@link #labelOfEdge(Edge)}. */
  default String labelOf(Edge edge) {
    return labelOfEdge(edge);
  }

  /** Same as {@link #matches(Edge, int)}. */
  default boolean isOfType(Edge edge, int kind) {
    return matches(edge, kind);
  }
}

package com.miretra.foundation.layering;

import com.miretra.foundation.model.HiNode;

/**
 * Supplies the name patterns that map model nodes onto diagram cells.
 */
public interface PatternProvider {

  /** The character separating the segments of a hierarchical name. */
  char getHStringSeparator();

  /** A pattern matching the given node. */
  String getPatternFor(HiNode node);

  /**
   * Fits the rule's target pattern to the kinds of items its patterns name (e.g. a package moved
   * into another keeps its own last name); returns the rule, or null to turn it down.
   */
  com.miretra.util.rules.PatternRule makeWellFormed(com.miretra.util.rules.PatternRule rule);

  /** The kind of item a pattern names (for its icon, e.g. "package", "class"), or null. */
  String getTypeFor(ElementSpec spec);

  /**
   * The node of the graph that the spec names: the node at the spec's text read as a path (a
   * trailing wildcard gives its parent), or null when the graph has none.
   */
  default HiNode getHiNodeFor(ElementSpec spec, com.miretra.foundation.model.ModelGraph graph) {
    // A missing graph, or a null or empty spec text, names no node.
    if (spec == null || graph == null || spec.getText() == null || spec.getText().length() == 0)
      return null;
    // The separator splits the text into path segments, as in hierarchical names.
    return graph.findByPath(spec.getText(), getHStringSeparator());
  }
}

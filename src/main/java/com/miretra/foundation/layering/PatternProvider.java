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
}

package com.miretra.foundation.layering;

import com.miretra.foundation.model.HiNode;
import com.miretra.util.pattern.PatternException;

import java.util.ArrayList;

/**
 * What a cell stands for: a text of comma separated patterns, optionally bound to a model node.
 */
public interface ElementSpec {

  /** Resolves the text into pattern tokens using the model's separator. */
  ArrayList resolveElements(LayeringModel model) throws PatternException;

  /**
   * Cell.isMapped treats an empty spec like no spec at all.
   */
  boolean isEmpty();

  String getText();

  HiNode getSubsystem();

  /** The pattern text of this spec. */
  default String getPattern() {
    return getText();
  }

  /** The node this spec was made from, or null when it is only a pattern. */
  default HiNode getNode() {
    // Cell.isFudged treats a null result here as a cell without its own node.
    return getSubsystem();
  }

  default HiNode getHiNode() {
    return getNode();
  }

  /** The pattern text of this spec. */
  default String getExpression() {
    return getText();
  }

  /** The key of the node this spec was made from, or null. */
  default Object getNodeKey() {
    // Null when the spec is not bound to a node.
    return getSubsystem() != null ? getSubsystem().getKey() : null;
  }

  /** The value object of the spec, as collected by AbstractGrid.collectCells. */
  default Object getValue() {
    return getText();
  }

  /** A label for the spec: the node's name when bound to a node, else the pattern text. */
  default String getLabel() {
    return getSubsystem() != null ? getSubsystem().getName(false) : String.valueOf(getText());
  }
}

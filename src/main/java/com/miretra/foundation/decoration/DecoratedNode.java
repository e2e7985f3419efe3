package com.miretra.foundation.decoration;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.partition.Structure;

/**
 * A node of a decorated hierarchy: an item based on a model node, or a group of some category.
 */
public interface DecoratedNode {

  /** The model node of an item, or null for a group. */
  HiNode getBaseNode();

  /** The structure that made a group, or null for an item. */
  Structure getCategory();
}

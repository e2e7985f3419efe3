package com.miretra.foundation.decoration;

import com.miretra.foundation.partition.Decoration;

/**
 * A node of a decoration's graph: either a leaf item or a nested decoration.
 */
public interface DecorationNode {

  /** The leaf item, or null if this node is a nested decoration. */
  LeafItem getLeaf();

  /** The nested decoration, or null if this node is a leaf. */
  Decoration getChildDecoration();
}

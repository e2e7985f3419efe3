package com.miretra.foundation.structure;

import com.miretra.foundation.model.HiNode;

/**
 * Creates the scope nodes of a structure.
 */
public interface NodeFactory {

  /** The scope with the given full name under parent. */
  ScopedNode createNode(HiNode parent, String name);
}

package com.miretra.foundation.hierarchy.composition;

import com.miretra.foundation.model.DefaultKey;
import com.miretra.foundation.model.NodeFilter;

/**
 * The composition of a map as the model has it: every node, grouped by its own parent.
 */
public class DefaultComposition extends Composition {

  public DefaultComposition() {
    // Shows all nodes, groups each by its direct parent, and does not recompose, so the map is not
    // locked.
    super(NodeFilter.ALL_NODES, new DefaultKey(), false);
  }
}

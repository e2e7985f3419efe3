package com.miretra.foundation.hierarchy.filters;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;

/**
 * Accepts the leaves of the hierarchy: nodes without children.
 */
public class LeafFilter implements NodeFilter {

  public boolean accept(HiNode n) {
    // Goes by actual children, so an empty container is accepted as a leaf.
    return n.getChildCount() == 0;
  }
}

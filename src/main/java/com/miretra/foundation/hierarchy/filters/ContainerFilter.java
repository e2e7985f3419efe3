package com.miretra.foundation.hierarchy.filters;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;

/**
 * Accepts the nodes that can contain others (packages, folders, classes).
 */
public class ContainerFilter implements NodeFilter {

  public boolean accept(HiNode n) {
    // Goes by capability, so an empty package still counts as a container.
    return n.canHaveChildren();
  }
}

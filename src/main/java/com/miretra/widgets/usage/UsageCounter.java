package com.miretra.widgets.usage;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.HiNode;

import java.util.Iterator;
import java.util.List;

/**
 * Counts the usages of a node: the incoming dependencies from outside it, optionally only from users within a
 * scope, and optionally including the dependencies on its descendants.
 */
public class UsageCounter {

  private final HiNode scope;
  private final HiNode node;
  private final boolean includeDescendants;

  /**
   * @param scope only users inside this node count; null for users anywhere
   */
  public UsageCounter(HiNode scope, HiNode node, boolean includeDescendants) {
    this.scope = scope;
    this.node = node;
    this.includeDescendants = includeDescendants;
  }

  public int count() {
    return count(node);
  }

  private int count(HiNode target) {
    int n = 0;
    for (Iterator i = target.getInEdges().iterator(); i.hasNext();) {
      Edge e = (Edge) i.next();
      Object user = e.source == null ? null : e.source.payload;
      if (user instanceof HiNode) {
        HiNode u = (HiNode) user;
        if (u.isDescendantOf(node) || (scope != null && !u.isDescendantOf(scope)))
          continue;
      }
      n++;
    }
    if (includeDescendants) {
      List children = target.getChildList();
      for (int c = 0; children != null && c < children.size(); c++)
        n += count((HiNode) children.get(c));
    }
    return n;
  }
}

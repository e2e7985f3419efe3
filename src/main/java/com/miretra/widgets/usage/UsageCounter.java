package com.miretra.widgets.usage;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Counts the usages of a node: the incoming dependencies from outside it or its parts, optionally only from users
 * within a scope, and optionally including the dependencies on the descendants of a container.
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
    // Starts at the node itself. The exclusion test below always compares users with this original
    // node, also while counting its descendants.
    return count(node);
  }

  private int count(HiNode target) {
    int n = 0;
    // the incoming dependencies are those of the node's graph node; containers have none of their own
    for (Iterator i = target.isEntity() ? ((EntityNode) target).getGraphNode().edgesOf(Edge.BACKWARD).iterator()
        : Collections.EMPTY_LIST.iterator(); i.hasNext();) {
      Edge e = (Edge) i.next();
      // An edge with no source, or a source not in the tree, yields no user node and is counted.
      HiNode u = e.source == null ? null : target.getTree().getNode(e.source);
      if (u != null) {
        // Uses from the node itself or its own parts are internal, not usages. With a scope set,
        // users outside it are skipped as well.
        if (u.isSelfOrDescendantOf(node) || (scope != null && !u.isDescendantOf(scope)))
          continue;
      }
      n++;
    }
    // an entity's children (members and inner classes in detail mode) are its own parts, used as it is
    if (includeDescendants || target.isEntity()) {
      List children = target.getChildList();
      // A null child list is treated as having no children.
      for (int c = 0; children != null && c < children.size(); c++)
        n += count((HiNode) children.get(c));
    }
    return n;
  }
}

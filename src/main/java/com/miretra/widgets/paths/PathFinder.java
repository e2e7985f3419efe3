package com.miretra.widgets.paths;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.DependencyPath;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the dependencies from one node to another at the level of the model's own graph: the edges
 * leading from the source, or an item under it, straight to the target or an item under it.
 */
public class PathFinder {

  private final HiNode source;
  private final HiNode target;

  public PathFinder(HiNode source, HiNode target) {
    this.source = source;
    this.target = target;
  }

  /**
   * The edges from the source to the target, or null when there is none.
   */
  public DependencyPath findPath() {
    List<Edge> path = new ArrayList<Edge>();
    collect(source, path);
    // No matching edge gives null, not an empty path.
    return path.isEmpty() ? null : new DependencyPath(path);
  }

  private void collect(HiNode n, List<Edge> path) {
    // Only entity nodes have graph edges; other nodes are searched only through their children.
    if (n.isEntity()) {
      for (Object o : ((EntityNode) n).getGraphNode().edgesOf(Edge.FORWARD)) {
        // An edge whose target has no node in the tree is skipped.
        HiNode to = n.getTree().getNode(((Edge) o).target);
        // Edges into items under the target count as well.
        if (to == target || (to != null && to.isDescendantOf(target)))
          path.add((Edge) o);
      }
    }
    // Recurses through the whole subtree of the source.
    for (Object child : n.getChildren())
      collect((HiNode) child, path);
  }
}

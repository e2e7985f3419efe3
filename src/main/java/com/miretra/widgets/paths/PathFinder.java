package com.miretra.widgets.paths;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.DependencyPath;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Finds a shortest chain of dependencies from one node to another (breadth first over the outgoing edges).
 */
public class PathFinder {

  private final HiNode source;
  private final HiNode target;

  public PathFinder(HiNode source, HiNode target) {
    this.source = source;
    this.target = target;
  }

  /**
   * The edges of a shortest path from the source to the target, or null when there is none.
   */
  public DependencyPath findPath() {
    Map<HiNode, Edge> reachedBy = new HashMap<HiNode, Edge>();
    ArrayDeque<HiNode> queue = new ArrayDeque<HiNode>();
    queue.add(source);
    reachedBy.put(source, null);
    while (!queue.isEmpty()) {
      HiNode n = queue.poll();
      if (n == target) {
        LinkedList<Edge> path = new LinkedList<Edge>();
        for (Edge e = reachedBy.get(n); e != null; e = reachedBy.get((HiNode) e.source.payload))
          path.addFirst(e);
        return new DependencyPath(path);
      }
      for (Iterator i = n.getOutEdges().iterator(); i.hasNext();) {
        Edge e = (Edge) i.next();
        Object next = e.target == null ? null : e.target.payload;
        if (next instanceof HiNode && !reachedBy.containsKey(next) && e.source.payload instanceof HiNode) {
          reachedBy.put((HiNode) next, e);
          queue.add((HiNode) next);
        }
      }
    }
    return null;
  }
}

/*
 * Partitions a graph's nodes into groups, each held as a TangleUtil instance that wraps a member
 * list. findComponents marks nodes while walking edges in both directions from each unvisited
 * node, while findTangles wraps the multi-node strongly connected components that CycleFinder
 * reports. Both return the groups sorted by member count, smallest first, through compareTo, and
 * getId names a group by its member with the most edges.
 */
package com.miretra.foundation.graph.tangle;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TangleUtil implements Comparable {


  public static List findComponents(Graph graph) {
    graph.clearMarks();

    List tangles = new ArrayList();
    for (NodeCursor nc = graph.nodeIterator(); nc.hasNext(); ) {
      Node node = nc.next();

      if (!node.visited) {
        TangleUtil tangle = new TangleUtil();
        collectMembers(tangle, node, 1);
        tangles.add(tangle);
      }
    }

    Collections.sort(tangles);

    return tangles;
  }


  /** Same as {@link #findComponents(Graph)}: the groups connected in either direction. */
  public static List findClusters(Graph graph) {
    return findComponents(graph);
  }

  /**
   * The tangles (strongly connected components of more than one node), one group each, smallest
   * first.
   */
  public static List findTangles(Graph graph) {
    CycleFinder cycles = new CycleFinder(graph);
    List tangles = new ArrayList();
    for (int i = 0; i < cycles.getComponentCount(); i++) {
      TangleUtil tangle = new TangleUtil();
      tangle.members.addAll(cycles.getComponent(i));
      tangles.add(tangle);
    }
    Collections.sort(tangles);
    return tangles;
  }

  /**
   * Nodes beyond depth 500 stay unmarked, so the outer loop in findComponents starts fresh groups
   * from them; a very deep connected region can therefore come back as several groups.
   */
  private static void collectMembers(TangleUtil tangle,
                                     Node node,
                                     int depth) {
    // limit the recursion to avoid stack overflows on very large graphs
    if (depth > 500) return;

    tangle.members.add(node);
    node.visited = true;

    for (byte linkType = 0; linkType < 2; linkType++) {
      for (EdgeCursor ec = node.edgeIterator(linkType); ec.hasNext(); ) {
        // linkType 0 and 1 cover both edge directions, so a neighbour is reached whether it points
        // to this node or from it.
        Node neighbour = ec.next().oppositeEndpoint(linkType);
        if (!neighbour.visited) collectMembers(tangle, neighbour, depth + 1);
      }
    }
  }


  private final List members = new ArrayList();


  private TangleUtil() {
  }


  public List getMembers() {
    return Collections.unmodifiableList(members);
  }


  public Node getSingleNode() {
    return members.size() == 1 ? (Node) members.get(0) : null;
  }


  public Node getMaxDegreeNode(byte linkType) {
    Node max = null;
    for (Iterator it = members.iterator(); it.hasNext(); ) {
      Node next = (Node) it.next();
      // The strict less-than keeps the earliest member on ties, and an empty group yields null.
      if (max == null || max.edgeCount(linkType, false) < next.edgeCount(linkType,
          false))
        max = next;
    }
    return max;
  }


  /** The key of the member with the most edges in that direction: the node the tangle is known by. */
  public Object getId(byte linkType) {
    Node n = getMaxDegreeNode(linkType);
    return n == null ? null : n.getKey();
  }


  public int compareTo(Object o) {
    // Sizes are subtracted, so equal-sized groups compare as 0 and keep their relative order,
    // because Collections.sort is stable.
    if (o == null || !(o instanceof TangleUtil)) return -1;
    TangleUtil that = (TangleUtil) o;
    return this.members.size() - that.members.size();
  }

}

package com.miretra.foundation.graph.analysis;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Works out, for every node of a graph, which nodes it reaches along edges and which nodes reach
 * it. {@link #compute} must run before the sets are read; it replaces the earlier results.
 */
public class Reachability {

  /**
   * Index d holds the sets walked with direction byte d. getReachable indexes with Edge.FORWARD
   * and Edge.BACKWARD, so these must be 0 and 1 in the same order.
   */
  private final Map[] reached = { new HashMap(), new HashMap() };

  public void compute(Graph g) {
    for (int d = 0; d < 2; d++) {
      // Clearing drops results for nodes that have left the graph since the last run.
      reached[d].clear();
      for (NodeCursor nc = g.nodeIterator(); nc.hasNext();) {
        Node n = nc.next();
        // Each node gets its own full walk, so the work grows with nodes times reachable edges.
        reached[d].put(n, walk(n, (byte) d));
      }
    }
  }

  /** The nodes reached from n (forward) or reaching n (backward), n itself excluded. */
  public Set getReachable(Node n, boolean forward) {
    Set s = (Set) reached[forward ? Edge.FORWARD : Edge.BACKWARD].get(n);
    // A node unknown to the last compute gets an empty set. Callers only ever get a read-only
    // view.
    return s == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(s);
  }

  private static Set walk(Node start, byte direction) {
    Set seen = new HashSet();
    LinkedList todo = new LinkedList();
    todo.add(start);
    while (!todo.isEmpty()) {
      Node n = (Node) todo.removeFirst();
      for (EdgeCursor ec = n.edgeIterator(direction); ec.hasNext();) {
        Node m = ec.next().oppositeEndpoint(direction);
        // The start is never added, even when a cycle leads back to it. The seen set stops nodes
        // from being queued twice.
        if (m != start && seen.add(m)) todo.add(m);
      }
    }
    return seen;
  }
}

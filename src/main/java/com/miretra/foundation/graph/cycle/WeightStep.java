package com.miretra.foundation.graph.cycle;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphPath;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

/**
 * A <code>GraphPath</code> that forms a cycle.
 */
public class WeightStep extends GraphPath {

  /**
   * Find all the "weight" cycles in a graph. A cycle is a graph path in which
   * the starting node and the ending node are the same.
   */
  public static List findCycles(Graph g) {
    return collectCycles(g, false);
  }

  /**
   * Finds the first cycle in a graph. Returns null if there are no cycles.
   */
  public static WeightStep findCycle(Graph g) {
    List found = collectCycles(g, true);
    return found.size() == 0 ? null : (WeightStep) found.get(0);
  }

  /**
   * Check whether the graph has any cycles present or not.
   */
  public static boolean hasCycle(Graph g) {
    return collectCycles(g, true).size() > 0;
  }

  // Method used to collect cycles and takes a parameter
  // that specifies when to stop. Stopping at the first
  // cycle found is usually faster then counting all
  // paths. When searching for all paths note that
  // paths can be long and numerous.
  private static List collectCycles(Graph g, boolean stopFirst) {
    ArrayList cycles = new ArrayList();
    // Marks stay set across start nodes, so each node is expanded at most once per call.
    g.clearMarks();
    for (NodeCursor nc = g.nodeIterator(); nc.hasNext(); ) {
      Node n = nc.next();
      if (!n.visited) {
        // Each new root starts with an empty stack of edges.
        Stack s = new Stack();
        searchCycles(cycles, g, n, s, stopFirst);
      }
    }
    return cycles;
  }


  private static boolean searchCycles(List cycles, Graph g, Node n, Stack s,
                                      boolean stopFirst) {
    n.visited = true;
    for (EdgeCursor ec = n.edgeIterator(0); ec.hasNext(); ) {
      Edge e = ec.next();
      // n now names the edge's target; the node being expanded is still e.source.
      n = e.target;
      // A visited target gives a cycle only when it is the source of an edge on the current stack;
      // other visited targets are skipped.
      if (n.visited) {
        List cycle = null;
        for (int i = 0; i < s.size(); i++) {
          Edge ee = (Edge) s.elementAt(i);
          if (cycle != null)
            cycle.add(ee);
          else {
            if (ee.source == n) {
              // now start collecting all the edges in the cycle...
              cycle = new ArrayList();
              // The cycle starts with the closing edge and then the stack edges from n onward.
              // With A->B, B->C stacked and C->A found, it is C->A, A->B, B->C.
              cycle.add(e);
              cycle.add(ee);
            }
          }
        }
        if (cycle != null) {
          cycles.add(new WeightStep(cycle));
          if (stopFirst)
            return true;
        }
      } else {
        s.push(e);
        // A true result unwinds the whole search without popping, since the stack is discarded.
        if (searchCycles(cycles, g, n, s, stopFirst) && stopFirst)
          return true;
        s.pop();
      }
    }
    return false;
  }

  /**
   * Constructor based on collection of edges.
   *
   * @param edges the edges to build this path on
   */
  public WeightStep(Collection edges) {
    super(edges);
    // check that the path ends on the node where it starts...
    Edge first = edgeAt(0);
    Edge last = edgeAt(size() - 1);
    // Lists built by searchCycles pass this check, because the closing edge starts where the top
    // stack edge ends.
    if (first.source != last.target)
      throw new IllegalArgumentException("Not a cycle!");
  }

  /**
   * @return the Edge with the smallest weight or null if Path is empty
   */
  public Edge weakestEdge() {
    Edge weakest = null;
    for (int i = 0; i < size(); i++) {
      Edge test = edgeAt(i);
      if (weakest == null)
        weakest = test;
      else {
        // Strict less-than keeps the first of equally weighted edges.
        if (test.getWeight() < weakest.getWeight())
          weakest = test;
      }
    }
    return weakest;
  }


  /** The edge chosen to break this cycle: the weakest. */
  public Edge chosen() {
    return weakestEdge();
  }

  /** Same as {@link #edgeAt(int)}. */
  public Edge getEdge(int i) {
    return edgeAt(i);
  }

}

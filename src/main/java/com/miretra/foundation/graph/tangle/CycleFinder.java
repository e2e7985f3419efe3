package com.miretra.foundation.graph.tangle;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.derived.GraphNodeBase;
import com.miretra.foundation.graph.derived.LayerGraphBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Finds the strongly connected components of a graph that contain more than
 * one node, and derives a connectivity figure from them.
 */
public class CycleFinder {

  /**
   * a graph may have more than on component
   */
  private final java.util.List components = new java.util.ArrayList();
  private final Graph graph;
  private int cyclicNodeCount;
  private double connectivity;


  /**
   * All the work happens here. The visited marks of every node are overwritten and left set
   * afterwards.
   */
  public CycleFinder(Graph graph) {

    this.graph = graph;

    // Marks are cleared because dfsOrder uses visited as its seen flag.
    graph.clearMarks();
    // traverse the graph in postfix DFS order so we can add to the
    // connected tangles in order of last node finished traversing
    Stack dfsOrder = new Stack();
    // The DFS starts from every node, so nodes unreachable from earlier ones are also pushed. The
    // top of the stack is the last node finished.
    for (NodeCursor iter = graph.nodeIterator(); iter.hasNext(); )
      dfsOrder(iter.next(), dfsOrder);

    // we traverse in reverse DFS order to pick up the truly connected tangles
    // of nodes.

    graph.clearMarks();
    // The marks were cleared again because this pass reuses visited. Popping gives decreasing
    // finish time, so following in-edges from each unvisited node collects exactly its strongly
    // connected component.
    while (!dfsOrder.isEmpty()) {
      Node node = (Node) dfsOrder.pop();
      if (!node.visited) {
        java.util.List component = new java.util.ArrayList();
        collectComponent(node, component);
        // Single-node components are dropped, even one with a self-loop. They count toward neither
        // cyclicNodeCount nor connectivity.
        if (component.size() > 1) {
          components.add(Collections.unmodifiableList(component));
          cyclicNodeCount += component.size();
          // This is a sum of squared sizes. Components of 3 and 4 give 25, normalised below to
          // sqrt(25) / 10 = 0.5 in a 10-node graph. With no component it stays 0 and the division
          // is skipped.
          connectivity += Math.pow(component.size(), 2d);
        }
      }
    }

    // normalised connectivity
    if (this.connectivity > 0d) connectivity = Math.pow(connectivity, 0.5) / graph.getNodes().size();
  }

  private void dfsOrder(Node node, Stack order) {
    if (!node.visited) {
      node.visited = true;

      for (EdgeCursor ec = node.edgeIterator(0); ec.hasNext(); )
        dfsOrder(ec.next().target, order);

      order.push(node);
    }
  }


  /**
   * Walks edge sources through cursor 1, i.e. the graph with its edges reversed.
   */
  private void collectComponent(Node node, java.util.List component) {
    if (!node.visited) {
      component.add(node);
      node.visited = true;

      for (EdgeCursor ec = node.edgeIterator(1); ec.hasNext(); )
        collectComponent(ec.next().source, component);
    }
  }


  public Graph getGraph() {
    return graph;
  }


  /** Same as {@link #getComponentCount()}. */
  public int cycleCount() {
    return getComponentCount();
  }

  /** The nodes of one component, as a new set. */
  public Set getCycle(int ix) {
    return new HashSet(getComponent(ix));
  }

  public int getComponentCount() {
    return components.size();
  }


  /**
   * Lists are unmodifiable, indexed 0 to getComponentCount() - 1 in discovery order.
   */
  public java.util.List getComponent(int ix) {
    return (java.util.List) components.get(ix);
  }


  /**
   * Creates an extracted new graph subraph of the specified component
   */
  public LayerGraphBase extractSubgraph(int componentIndex) {
    // The subgraph mirrors the whole graph, and every node whose source node lies outside the
    // component is disconnected. A copy of the node list is walked because disconnect may change
    // the live list.
    Set nodeSet = new HashSet(getComponent(componentIndex));
    LayerGraphBase subgraph = new LayerGraphBase(graph);

    List copy = new ArrayList(subgraph.getNodes());
    for (Iterator it = copy.iterator(); it.hasNext(); ) {
      GraphNodeBase node = (GraphNodeBase) it.next();
      if (!nodeSet.contains(node.getSourceNode())) node.disconnect();
    }
    return subgraph;
  }


  /**
   * Returns 0 when there are no components.
   */
  public int getLargestComponentSize() {
    int max = 0;
    for (int i = 0; i < getComponentCount(); i++) {
      java.util.List l = getComponent(i);
      if (l.size() > max) max = l.size();
    }
    return max;
  }


  public int getNodeCount() {
    return graph.getNodes().size();
  }


  public int getCyclicNodeCount() {
    return cyclicNodeCount;
  }


  public double getConnectivity() {
    return connectivity;
  }

}

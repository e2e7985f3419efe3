package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.FesCalculator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Finds the back trail of a graph: the edges that lead back to a node still on the depth-first
 * search path. Reversing them leaves the graph acyclic, so this is also a feedback edge set.
 * Nodes and edges are walked in label order, so the result does not depend on iteration order.
 */
public class PathFinder implements FesCalculator {

  private static final PathFinder INSTANCE = new PathFinder();

  public static PathFinder getInstance() { return INSTANCE; }

  public static PathFinder getDefault() { return INSTANCE; }

  public String getName() { return "Path-driven FESCalculator"; }

  public Edge[] computeFes(Graph graph) { return findBackTrail(graph); }

  /** Same as {@link #findBackTrail(Graph)}. */
  public Edge[] findEdges(Graph graph) { return findBackTrail(graph); }

  /**
   * Returns the back edges in the order found; an empty or acyclic graph gives an empty array.
   */
  public Edge[] findBackTrail(Graph graph) {
	List back = new ArrayList();
	Set done = new HashSet(), onPath = new HashSet();
	List nodes = new ArrayList(graph.getNodes());
	Collections.sort(nodes);
	for (Iterator i = nodes.iterator(); i.hasNext();) {
	  Node root = (Node)i.next();
	  // Roots are tried in sorted order; a node already reached from an earlier root starts no new
	  // search.
	  if (!done.add(root)) continue;
	  // iterative search, so long chains do not overflow the stack
	  LinkedList stack = new LinkedList();
	  // Each frame pairs a node with the iterator over its sorted forward edges, so the walk
	  // resumes where it left off.
	  stack.add(new Object[] {root, sortedOut(root)});
	  onPath.add(root);
	  while (!stack.isEmpty()) {
		Object[] top = (Object[])stack.getLast();
		Iterator out = (Iterator)top[1];
		if (!out.hasNext()) {
		  // A node leaves the path only after all its forward edges have been walked.
		  onPath.remove(top[0]);
		  stack.removeLast();
		  continue;
		}
		Edge e = (Edge)out.next();
		// An edge to a node on the current path closes a cycle and joins the back trail, and a
		// self-loop always does; an edge to a finished node is neither followed nor recorded.
		if (onPath.contains(e.target)) {
		  back.add(e);
		} else if (done.add(e.target)) {
		  onPath.add(e.target);
		  stack.add(new Object[] {e.target, sortedOut(e.target)});
		}
	  }
	}
	return (Edge[])back.toArray(new Edge[back.size()]);
  }

  private static Iterator sortedOut(Node n) {
	// Sorting the edges keeps the walk order, and so the back trail, the same from run to run.
	List edges = n.edgesOf(Edge.FORWARD);
	Collections.sort(edges);
	return edges.iterator();
  }
}

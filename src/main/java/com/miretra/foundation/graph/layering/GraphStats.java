/*
 * Counts nodes, edges, group nodes and one subgraph type of SpecialNode across a graph and the
 * child graphs of all its groups, once at construction. The cycle finder and the tangle list are
 * built lazily on first request and then cached for the graph given at construction.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.SpecialNode;
import com.miretra.foundation.graph.tangle.CycleFinder;
import com.miretra.foundation.graph.tangle.TangleUtil;

import java.util.List;

/**
 * <p>Title: Structural Instrumentation</p>
 * <p>Description: Collects details about different structural features
 * of a graph or hierarchy</p>
 */

public class GraphStats {

  private final Graph graph;

  //query interfaces
  private List rootCache = null;
  private CycleFinder hierarchyCache = null;

  //graph stats
  private int nodeCount = 0;
  private int edgeCount = 0;
  private int groupCount = 0;
  private int specialCount = 0;

  public GraphStats(Graph  str) {
	this.graph = str;
	countGraph(str);
  }

  /**
   * Recursion adds each child graph's own node and edge totals, so a group node is counted itself
   * and its members are counted too; getOwnNodeCount subtracts the groups.
   */
  private void countGraph(Graph  str) {
	nodeCount += str.getNodes().size();
	edgeCount += str.getEdges().size();

	for(NodeCursor nc = str.nodeCursor(); nc.valid(); ) {
	  Node  n = nc.node();
	  if(n instanceof SpecialNode && ((SpecialNode) n).getSubgraphType()==1) ++specialCount;
	  if(n.isGroup()) {
		++groupCount;
		countGraph(n.getChildGraph());
	  }
	}

  }

  public int getNodeCount() { return nodeCount; }

  public int getOwnNodeCount() { return nodeCount - groupCount; }

  public int getGroupCount() { return groupCount; }

  public int getSpecialNodeCount() { return specialCount; }

  public int getEdgeCount() { return edgeCount; }

  public CycleFinder getHierarchy() {
	if(hierarchyCache==null) hierarchyCache = new CycleFinder(graph);
	return hierarchyCache;
  }

  public List getRoots() {
	if(rootCache==null) rootCache = TangleUtil.findTangles(graph);
	return rootCache;
  }

}

/*
 * Snapshots a graph's outgoing-edge structure as string keys, so callers can ask about nodes and
 * edges by name without holding graph objects. The constructor fills one set of successor keys per
 * node, nodeKey decides the string and can be overridden, and the query methods only read the
 * finished map.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdjacencyMap {

  public AdjacencyMap(Graph graph) throws Exception {

	for (NodeCursor nodes = graph.nodeCursor(); nodes.valid(); ) {

	  Node  node = nodes.node();
	  Set links = new HashSet();
	  // Nodes whose keys collide share one entry: the later put replaces the earlier node's set,
	  // and duplicate targets collapse inside the set.
	  successors.put(nodeKey(node), links);

	  for (EdgeCursor edges = node.edgeCursor(0); edges.valid(); ) {

		Edge edge = edges.edge();

		links.add(nodeKey(edge.target));

	  }

	}

  }

  protected String nodeKey(Node  node) {
	return node.toString();
  }

  public final boolean hasNode(String key) {
	return successors.containsKey(key);
  }

  public final boolean hasEdge(String from, String to) {
	Set links = (Set)successors.get(from);
	return links!=null && links.contains(to);
  }

  public final String[] getNodeNames() {
	Set k = successors.keySet();
	String[] names = new String[k.size()];
	k.toArray(names);
	return names;
  }

  public final String[] getSuccessors(String name) {
	Set s = (Set)successors.get(name);
	if(s==null) return new String[0];

	String[] names = new String[s.size()];
	s.toArray(names);
	return names;
  }

  private final Map successors = new HashMap();

}

package com.miretra.foundation.graph.mapping;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.util.key.Keyed;

/**
 * Base implementation of <code>GraphMapper</code>.
 */
public abstract class AbstractGraphMapper implements GraphMapper {

  /**
   * @return null to filter the key from the mapped graph
   */
  protected abstract Keyed mapKey(Keyed k);

  /**
   * @return null if the node should not map anywhere (is dropped)
   */
  private Node resolveNode(Graph result, Node n) {
    // Nodes whose keys map to the same key merge into one result node.
    Keyed k2 = mapKey(n.payload);
    if (k2 == null)
      return null; // filter the node
    Node n2 = result.getOrAddNode(k2);
    return n2;
  }

  public final Graph transform(Graph graph) {
    // A node with no edges is still carried over unless its key is filtered.
    Graph result = new Graph();
    // transfer everything to the new graph
    for (NodeCursor nc = graph.nodeIterator(); nc.hasNext();) {
      Node n = nc.next();
      Node n2 = resolveNode(result, n);
      if (n2 == null)
        continue;
      // An edge is dropped when its target is filtered or both ends map to one node. Edges that
      // land on the same connection add their weights to it.
      for (EdgeCursor ec = n.edgeIterator(0); ec.hasNext();) {
        Edge e = ec.next();
        Node t = resolveNode(result, e.target);
        if (t != null && n2 != t) // filter self-loops
          n2.connectTo(t).addWeight(e.getWeight());
      }
    }
    return result;
  }

}

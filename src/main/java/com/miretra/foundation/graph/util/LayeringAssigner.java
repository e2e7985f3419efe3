/*
 * Static helpers for choosing high-degree nodes and for copying graph structure. findMaxNode and
 * findMaxNeighbour scan candidates for the largest edgeCount. subgraphOf and copyEdgesInto both
 * add one node per payload first and only then connect edges, so every target already exists in
 * the new graph when an edge is copied with its flags and weight.
 */
package com.miretra.foundation.graph.util;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;

import java.util.Collection;
import java.util.Iterator;

public class LayeringAssigner {

  public static Node findMaxNode(Graph graph, byte direction, boolean ignoreWeights) {
    Node best = null;
    // Starting at -1 lets the first node win even with zero edges; later ties do not replace it,
    // and an empty graph returns null.
    int bestCount = -1;

    for (NodeCursor nc = graph.nodeIterator(); nc.hasNext(); ) {
      Node cand = nc.next();
      int candCount = cand.edgeCount(direction, ignoreWeights);
      if (candCount > bestCount) {
        bestCount = candCount;
        best = cand;
      }
    }
    return best;
  }


  public static Node findMaxNeighbour(Node source,
                                      byte direction,
                                      boolean includeSelfReferences,
                                      boolean ignoreZero) {
    Node best = null;
    int bestCount = -1;

    // Neighbours are gathered across both edge directions and the source itself is skipped, so a
    // node with only self-edges returns null.
    for (byte i = 0; i < 2; i++) {
      for (EdgeCursor ec = source.edgeIterator(i); ec.hasNext(); ) {
        Node cand = ec.next().oppositeEndpoint(i);
        if (source != cand) {
          int candCount = cand.edgeCount(direction, includeSelfReferences);
          if (candCount > bestCount) {
            bestCount = candCount;
            best = cand;
          }
        }
      }
    }

    return best;
  }


  /**
   * Creates the equivalent subgraph of the source graph for a set of nodes
   */
  public static Graph subgraphOf(Graph source, Collection nodes) {
    Graph subgraph = new Graph();
    for (Iterator it = nodes.iterator(); it.hasNext(); ) {
      Node n = (Node) it.next();
      subgraph.addNodeFor(n.payload);
    }

    for (Iterator it = nodes.iterator(); it.hasNext(); ) {
      Node context = (Node) it.next();
      // The copy of the current node is looked up in the subgraph, where it serves as the source
      // of its copied edges.
      Node copyFrom = subgraph.findMatching(context, true);

      for (EdgeCursor ec = context.edgeIterator(0); ec.hasNext(); ) {
        Edge sourceEdge = ec.next();
        // Edges whose target has no equivalent in the subgraph are dropped, so the result keeps
        // only edges between nodes of the given collection.
        Node inSubgraph = subgraph.findEquivalent(sourceEdge.target);
        if (inSubgraph != null) {
          Edge subgraphEdge =
              copyFrom.connectTo(inSubgraph);
          subgraphEdge.setFlags(sourceEdge.getFlags());
          subgraphEdge.setWeight(sourceEdge.getWeight());
        }
      }
    }

    return subgraph;
  }


  public static void assign(Graph master, Graph copy) {
    copyEdgesInto(master, copy);
  }

  /** Copies the master's nodes and edges into copy. */
  public static void copyEdgesInto(Graph master, Graph copy) {
    for (NodeCursor nc = master.nodeIterator(); nc.hasNext(); )
      copy.addNodeFor(nc.next().payload);

    for (NodeCursor nc = master.nodeIterator(); nc.hasNext(); ) {
      Node masterContext = nc.next();
      // Nodes are matched between the two graphs by payload key, not by identity.
      Node slaveContext = copy.findNode(masterContext.payload.getKey(), true);

      for (EdgeCursor ec = masterContext.edgeIterator(0); ec.hasNext(); ) {
        Edge masterEdge = ec.next();

        Node masterTarget = masterEdge.endpoint((byte) 1);
        Node slaveTarget = copy.findNode(masterTarget.payload.getKey(), true);

        Edge copyEdge = slaveContext.connectTo(slaveTarget);

        copyEdge.setFlags(masterEdge.getFlags());
        copyEdge.setWeight(masterEdge.getWeight());
      }
    }
  }

}

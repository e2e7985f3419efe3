package com.miretra.foundation.graph.util;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;

/**
 * Removes a node N from the graph after connecting each node with an edge into
 * N to each node that N has an edge to, carrying the combined flags of the two
 * edges.
 */
public class EdgeWeightPropagator {

  public void propagate(Node N, boolean includeZeroResult) {
    propagate(N, includeZeroResult, true);
  }


  /**
   * Creates one composite edge per in-edge/out-edge pair of N, so the cost is in × out.
   */
  public void propagate(Node N, boolean includeZeroResult, boolean b) {
    for (EdgeCursor backCursor = N.edgeIterator(1); backCursor.hasNext(); ) {
      Edge back = backCursor.next();
      Node backNode = back.source;

      for (EdgeCursor forwardCursor = N.edgeIterator(0);
           forwardCursor.hasNext(); ) {
        Edge forward = forwardCursor.next();
        Node forwardNode = forward.target;

        // Skipping a pair whose ends meet avoids creating a self-loop through N.
        if (backNode != forwardNode) {
          int weight = combineWeights(backNode,
              forwardNode,
              back.getFlags(),
              forward.getFlags());

          // Zero means the combined flags set no bit.
          if (!includeZeroResult && weight <= 0) continue;

          Edge compositeEdge = backNode.connectTo(forwardNode);
          compositeEdge.addFlag(weight);
        }
      }
    }

    // N is disconnected only after both cursors over its edges have finished.
    N.disconnect();
  }


  /**
   * Subclasses may override this. By default, flags 5 and 3 combine to 7.
   */
  protected int combineWeights(Node backNode,
                               Node forwardNode,
                               int weight1,
                               int weight2) {
    // default strategy -- OR the bits
    return weight1 | weight2;
  }

}

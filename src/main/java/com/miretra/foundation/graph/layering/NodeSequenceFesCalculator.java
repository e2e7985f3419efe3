/*
 * Builds a feedback edge set from NodeSequence's node order, returning each outgoing edge whose
 * target comes later in the order than its source. For the order A, B, C, the edge A→C qualifies
 * since 2 exceeds 0, while C→A does not.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.FesCalculator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeOrder;

import java.util.ArrayList;
import java.util.List;

public class NodeSequenceFesCalculator implements FesCalculator {

  public String getName() { return "NodeSequence-driven FESCalculator"; }

  public Edge[] computeFes(Graph graph) {

    List feseq = new ArrayList();

    NodeOrder seq = new NodeSequence(graph);

    for(int i= 0 ; i<seq.size() ; i++) {
      for(EdgeCursor e = seq.getNode(i).edgeCursor(0); e.valid(); ) {
      	Edge edge = e.edge();

        if(seq.indexOf(edge.target) > i) {
          feseq.add(edge);
        }
      }
    }

    Edge[] feArray = new Edge[feseq.size()];
    feseq.toArray(feArray);
    return feArray;

  }
}

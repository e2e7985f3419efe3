package com.miretra.foundation.graph.measure;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.convert.NodeConverter;

/**
 * How much a node acts as a hub: the smaller of its afferent and efferent coupling, so only nodes
 * that both depend on others and are depended on score.
 */
public class Hub implements NodeConverter {

  public Number convert(Node node) {
    // Example: 5 outgoing and 2 incoming edges give 2; a pure source or sink gives 0.
    return new Integer(Math.min(node.edgeCount(Edge.FORWARD, false), node.edgeCount(Edge.BACKWARD, false)));
  }
}

package com.miretra.foundation.graph.measure;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.convert.NodeConverter;

import java.util.HashSet;
import java.util.Set;

/**
 * Coupling between objects: the number of distinct nodes a node is linked to, either way.
 */
public class CoupledObjects implements NodeConverter {

  public Number convert(Node node) {
    Set coupled = new HashSet();
    // Both directions fill one set, so a node linked both ways counts once.
    for (byte d = 0; d < 2; d++) {
      for (EdgeCursor ec = node.edgeIterator(d); ec.hasNext();) coupled.add(ec.next().oppositeEndpoint(d));
    }
    return new Integer(coupled.size());
  }
}

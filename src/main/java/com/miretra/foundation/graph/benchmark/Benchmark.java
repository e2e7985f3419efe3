package com.miretra.foundation.graph.benchmark;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeCursor;

import java.util.Arrays;

/**
 * A fixed record of a graph to compare later states against: the names of its nodes, sorted.
 */
public class Benchmark {

  private final String[] nodeNames;

  public Benchmark(Graph graph) {
    // The array is sized from getNodes(), so nodeIterator must yield exactly that many nodes.
    nodeNames = new String[graph.getNodes().size()];
    int i = 0;
    for (NodeCursor nc = graph.nodeIterator(); nc.hasNext();) nodeNames[i++] = nc.next().toString();
    // Sorting makes two records comparable regardless of iteration order.
    Arrays.sort(nodeNames);
  }

  public String[] getNodeNames() {
    // A copy, so callers cannot change the record.
    return nodeNames.clone();
  }
}

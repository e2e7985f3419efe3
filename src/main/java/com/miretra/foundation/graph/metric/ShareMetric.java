/*
 * Returns, as a Double, the summed weight of the back trail that PathFinder finds for the graph,
 * divided by the graph's total edge weight. This is computed once some node passes isIncluded, and
 * 0.0 is returned when no node passes or the total weight is not positive. For example, trail
 * weights 2 and 1 over a total of 12 give 0.25.
 */
package com.miretra.foundation.graph.metric;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.layering.PathFinder;
import com.miretra.foundation.graph.events.ListenerDispatcher;

/**
 * A generic share metric, normalised by the total edge weight of the graph.
 */
public abstract class ShareMetric implements GraphMetric {

  private static final ListenerDispatcher sharedPreparer = new ListenerDispatcher();

  protected abstract boolean isIncluded(Node node);


  public Number calculate(Graph graph) {

    int total = 0;
    for (EdgeCursor ec = graph.edgeIterator(); ec.hasNext(); )
      total += ec.next().getWeight();

    // A zero total skips the division entirely.
    if (total > 0) {
      sharedPreparer.processGraph(graph);

      for (NodeCursor nc = graph.nodeIterator(); nc.hasNext(); ) {
        Node node = nc.next();

        if (isIncluded(node)) {
          Edge[] backTrail = PathFinder.getInstance().findBackTrail(graph);
          int subtotal = 0;
          for (int i = 0; i < backTrail.length; i++)
            subtotal += backTrail[i].getWeight();
          return new Double(((double) subtotal) / total);
        }
      }
    }
    return new Double(0d);
  }

}

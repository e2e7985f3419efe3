package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.derived.GraphEdgeBase;
import com.miretra.foundation.graph.derived.GraphNodeBase;
import com.miretra.foundation.graph.derived.LayerGraphBase;
import com.miretra.foundation.graph.cycle.EdgeWeighter;
import com.miretra.foundation.graph.cycle.WeightStep;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A FESCalculator which also takes edge weights into consideration.
 */
public class WeightedFESCalculator extends FESCalculator {

  /**
   * Creates a calculator using the given edge weighter.
   */
  public WeightedFESCalculator(EdgeWeighter weighter) {
    super(weighter);
  }


  public String getName() {
    return "CyclicWeight-driven FESCalculator";
  }


  /**
   * Each round finds the cycles left in the factory graph and scores their edges. It then removes
   * one edge from every cycle not already broken this round, and repeats until findCycles returns
   * none.
   */
  public Edge[] breakCycles(Graph g) {
    // Collects the edges chosen to break the cycles; they are returned
    // once no cycles remain
    Set chosen = new HashSet();
    EdgeFactory ef = new EdgeFactory(g);
    while (true) {
      List cycles = WeightStep.findCycles(ef);
      if (cycles.size() == 0)
        break;
      // Determine the relative importance of edges...
      EdgeCursor edgeIter = ef.edgeIterator();
      // Scores are reset every round, because removed edges change which cycles remain.
      while (edgeIter.hasNext())
        ((WeightedEdge) edgeIter.next()).weight2 = 0;
      for (Iterator cIter = cycles.iterator(); cIter.hasNext();) {
        WeightStep cycle = (WeightStep) cIter.next();
        int tw = cycle.totalWeight();
        for (int i = 0; i < cycle.size(); i++) {
          WeightedEdge e = (WeightedEdge) cycle.edgeAt(i);
          // An edge's score grows by the weight of the rest of each cycle it lies on: a cycle with
          // weights 2, 3 and 5 and tw 10 adds 8, 7 and 5.
          e.weight2 += tw - e.getWeight();
        }
      }
      // Now mark the least important edge for removal in each cycle...
      for (Iterator cIter = cycles.iterator(); cIter.hasNext();) {
        // A cycle that shares an edge already chosen this round gets null and loses nothing more.
        Edge e = pickEdge((WeightStep) cIter.next(), chosen);
        if (e != null) {
          e.removeFromGraph(); // remove edge from factory graph
          chosen.add(e); // record choice for use on originating graph
        }
      }
    }
    // Re-establish the original edges in-place of the edge wrappers
    Edge[] fes = new Edge[chosen.size()];
    Iterator iter = chosen.iterator();
    for (int i = 0; iter.hasNext(); i++)
      fes[i] = ((GraphEdgeBase) iter.next()).getSourceEdge();
    return fes;
  }


  /**
   * @return null if the cycle is already broken otherwise the weakest edge in
   *         the cycle
   */
  private Edge pickEdge(WeightStep cycle, Set chosen) {
    WeightedEdge most = null;
    for (int i = 0; i < cycle.size(); i++) {
      WeightedEdge we = (WeightedEdge) cycle.edgeAt(i);
      if (chosen.contains(we))
        return null; // the cycle is already "broken"
      // Strict greater-than keeps the earlier of equally scored edges.
      if (most == null || we.weight2 > most.weight2)
        most = we;
    }
    return most;
  }

  private class EdgeFactory extends LayerGraphBase {

    EdgeFactory(Graph g) {
      super(g);
    }


    @Override
    public GraphEdgeBase createEdge(GraphNodeBase source, GraphNodeBase target,
                                    Edge e) {
      return new WeightedEdge(source, target, e);
    }

  }

  private class WeightedEdge extends GraphEdgeBase {
    /**
     * Set only by breakCycles and rebuilt each round, so it means nothing outside a round.
     */
    private int weight2 = 0;

    WeightedEdge(GraphNodeBase source, GraphNodeBase target, Edge e) {
      super(source, target, e);
    }

  }

}

package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.FesCalculator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.derived.GraphEdgeBase;
import com.miretra.foundation.graph.derived.LayerGraphBase;
import com.miretra.foundation.graph.cycle.EdgeWeighter;
import com.miretra.foundation.graph.cycle.WeightStep;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EdgeWeightFesCalculator implements FesCalculator {
  
  protected final EdgeWeighter weighting;

  public EdgeWeightFesCalculator(EdgeWeighter weighting) {
    this.weighting = weighting;
  }

  public String getName() { return "EdgeWeight-driven FESCalculator"; }

  /**
   * Keeps asking the weighter for steps until it returns null. Each step's chosen edge joins the
   * set.
   */
  public Edge[] computeFes(Graph graph) {

    Set fes = new HashSet();
    LayerGraphBase lg = new LayerGraphBase(graph);

    while(true) {
      WeightStep s = weighting.nextStep(lg);

      if(s==null) break;

      Edge chosen = s.chosen();

      fes.add(chosen);

      for(int i = 0; i<s.size(); i++) {
        Edge e = s.getEdge(i);

        // Heavier edges lose the chosen weight: weight 5 against a chosen weight of 3 becomes 2.
        // Edges no heavier than the chosen one are reversed.
        int delta = e.getWeight() - chosen.getWeight();
        if(delta > 0)
          e.addWeight(-chosen.getWeight());
        else {
          fes.add(e); // every edge taken out of the working graph belongs to the set
          e.reverse();
        }
      }

    }

    Edge[] fesArray = new Edge[fes.size()];

    int index = 0;
    for(Iterator fesIt = fes.iterator(); fesIt.hasNext(); ) {
      // The set removes duplicate choices. Each derived edge is mapped back to its underlying
      // edge.
      fesArray[index++] = ((GraphEdgeBase)fesIt.next()).getEdge();
    }
    return fesArray;
  }

}

/*
 * Computes a feedback edge set by splitting the graph into strongly connected components and
 * running the delegate on each component's derived subgraph separately. The edges found are mapped
 * back to edges of the input graph and returned together in component order.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.FesCalculator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.components.SccFinder;
import com.miretra.foundation.graph.derived.GraphEdgeBase;
import com.miretra.foundation.graph.derived.LayerGraphBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses a delegate FesCalculator to generate FES sets for each Strongly-Connected-Component within the graph, using
 * the smaller graphs.
 */

public class SccDrivenFesCalculator implements FesCalculator {

    private final FesCalculator delegate;

    public SccDrivenFesCalculator(FesCalculator delegate) {
        // Only a delegate that is itself this class is rejected.
        if (delegate instanceof SccDrivenFesCalculator) throw new IllegalArgumentException(
                "Cannot nest SCCDriven FES Calculators!"
        );

        this.delegate = delegate;
    }

    public String getName() {
        return "SCC-based " + delegate.getName();
    }

    public Edge[] calculate(Graph g) {

        List result = new ArrayList();
        SccFinder sccHelper = new SccFinder(g);
        for (int i = 0; i < sccHelper.getComponentCount(); i++) {
            LayerGraphBase sccGraph = sccHelper.extractSubgraph(i);
            Edge[] fes = delegate.calculate(sccGraph);
            // Delegate edges belong to the derived subgraph, so each is cast to GraphEdgeBase and
            // replaced by its source edge.
            for (int f = 0; f < fes.length; f++)
                result.add(((GraphEdgeBase) fes[f]).getSourceEdge());
        }
        Edge[] eres = new Edge[result.size()];
        result.toArray(eres);
        return eres;
    }
}

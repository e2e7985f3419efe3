package com.miretra.foundation.graph.measure;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FesLayering;
import com.miretra.foundation.graph.layering.PathFinder;

/**
 * Normalized level of cyclicity: the share (0 to 1) of the edge weight that does not point down
 * once the graph is layered, i.e. of the tangled dependencies (0 if there is none).
 */
public class Nlc implements GraphMeasure {

  public Number measure(Graph graph) {
    // Layers with the PathFinder back trail explicitly, so the value does not follow the default
    // strategy.
    return new Double(new FesLayering(graph, PathFinder.getDefault()).newStats().getNonDownRatio());
  }
}

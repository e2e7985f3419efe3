package com.miretra.foundation.visit;

import com.miretra.foundation.graph.measure.Cycles;
import com.miretra.foundation.graph.measure.Edges;
import com.miretra.foundation.graph.measure.GraphMeasure;
import com.miretra.foundation.graph.measure.Nlc;
import com.miretra.foundation.graph.measure.Nodes;
import com.miretra.foundation.graph.measure.Tangles;
import com.miretra.foundation.model.HiNode;

/**
 * Encapsulates a <tt>GraphMeasure</tt> in a <tt>MeasureSource</tt>, so that
 * it can be calculated on the tree.
 * 
 */
public class GraphMetric implements MeasureSource {

  /**
   * Shared instances; MetricRegistry wraps the same objects for every registry.
   */
  public static final GraphMetric EDGES = new GraphMetric(new Edges());
  public static final GraphMetric NODES = new GraphMetric(new Nodes());
  public static final GraphMetric TANGLES = new GraphMetric(new Tangles());
  public static final GraphMetric CYCLES = new GraphMetric(new Cycles());
  public static final GraphMetric NLC = new GraphMetric(new Nlc());

  private final GraphMeasure graphMeasure;

  /**
   * Constructor
   * 
   * @param measL graph measure to apply
   */
  public GraphMetric(GraphMeasure measL) {
    graphMeasure = measL;
  }

  /**
   * Returns the calculated measure value for this item.
   */
  public Number value(HiNode item) {
    // Computed fresh on every call from the item's default view.
    return graphMeasure.measure(item.getDefaultView());
  }

}

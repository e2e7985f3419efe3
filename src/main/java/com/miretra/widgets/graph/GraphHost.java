package com.miretra.widgets.graph;

import com.miretra.foundation.analysis.Partitioning;
import com.miretra.foundation.graph.Graph;

/**
 * The component that draws the graph of a session, partitioned and with a selection.
 */
public interface GraphHost {

  /**
   * Replaces the partitioning the graph is drawn with; the elements' drawn states may then need
   * recalculating.
   */
  void setPartitioning(Partitioning partitioning);

  /**
   * Selects the element with the given key, in the given component or (null) in any of them.
   */
  void select(GraphComponent component, Object key);

  /**
   * Updates the drawn states (marks, highlights) of the elements after the model's decorations changed.
   */
  void recalculateStates(Graph graph);
}

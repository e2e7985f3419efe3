package com.miretra.widgets.graph;

import com.miretra.widgets.graphs.GraphEvent;

/**
 * Hears the host of a graph session and the graph it shows.
 */
public interface GraphHostListener {

  void hostCreated(GraphHost host);

  void hostChanged(GraphHost host);

  void hostRemoved(GraphHost host);

  /**
   * Reports from the host itself, told apart by HostEvent.getKind.
   */
  void handleEvent(HostEvent event);

  void graphChanged(GraphEvent event);
}

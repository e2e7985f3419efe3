package com.miretra.widgets.graph;

/**
 * Something a graph host reports to its listeners, e.g. a finished layout.
 */
public class HostEvent {

  private final GraphHost host;
  /**
   * No set of kinds is fixed here; the string is passed through unchecked.
   */
  private final String kind;

  public HostEvent(GraphHost host, String kind) {
    this.host = host;
    this.kind = kind;
  }

  public GraphHost getHost() {
    return host;
  }

  public String getKind() {
    return kind;
  }
}

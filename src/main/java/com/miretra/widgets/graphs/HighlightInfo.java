package com.miretra.widgets.graphs;

/**
 * What is highlighted in a graph view: the object under the mouse, or null when nothing is.
 */
public class HighlightInfo {

  /**
   * Null means nothing is highlighted; the subject is held as given.
   */
  private final Object subject;

  public HighlightInfo(Object subject) {
    this.subject = subject;
  }

  public Object getSubject() {
    return subject;
  }
}

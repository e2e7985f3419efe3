package com.miretra.widgets.graphs.diagram;

/**
 * A view that follows a zoom control.
 */
public interface ZoomTarget {

  void setZoomControl(ZoomControl control);
}

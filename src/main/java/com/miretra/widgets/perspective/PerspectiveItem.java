package com.miretra.widgets.perspective;

/**
 * One perspective (a set of views over the model) of a perspective host.
 */
public interface PerspectiveItem {

  String getName();
}

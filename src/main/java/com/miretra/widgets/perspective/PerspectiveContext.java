package com.miretra.widgets.perspective;

/**
 * The perspective a project is shown in, as told to listeners when it changes.
 */
public interface PerspectiveContext {

  /**
   * The name of the perspective being shown.
   */
  String getName();
}

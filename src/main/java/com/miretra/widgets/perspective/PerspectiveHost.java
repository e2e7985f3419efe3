package com.miretra.widgets.perspective;

/**
 * Owns perspectives and switches between them.
 */
public interface PerspectiveHost {

  /**
   * Makes the given perspective the one shown.
   */
  void activate(PerspectiveItem perspective);

  PerspectiveItem getActivePerspective();
}

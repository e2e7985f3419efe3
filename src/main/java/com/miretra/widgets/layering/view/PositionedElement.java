package com.miretra.widgets.layering.view;

import java.awt.Component;

/**
 * A diagram element without bounds of its own, placed at an anchor component.
 */
public interface PositionedElement {

  /**
   * Placement follows this component, since the element has no bounds.
   */
  Component getAnchor();
}

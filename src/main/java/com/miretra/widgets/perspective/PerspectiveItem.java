package com.miretra.widgets.perspective;

import java.awt.Component;

/**
 * One perspective of a perspective host: a named set of views over the model, shown as one component.
 */
public interface PerspectiveItem extends Perspective {

  /**
   * PerspectiveManager uses this as the card name, so perspectives of one manager need different
   * names.
   */
  String getName();

  Component getComponent();
}

package com.miretra.widgets.views;

import java.awt.Component;

/**
 * A view built from a node of the window configuration.
 */
public interface ViewNode {

  /**
   * The component that shows the view.
   */
  Component getComponent();
}

package com.miretra.widgets.view;

import java.awt.Component;

/**
 * A named view shown as a page of a view container.
 */
public interface View {

  /**
   * The tab title; ViewManager finds views by this name.
   */
  String getName();

  Component getComponent();
}

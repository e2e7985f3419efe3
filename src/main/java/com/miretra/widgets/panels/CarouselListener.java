package com.miretra.widgets.panels;

import java.awt.Component;

/**
 * Supplies the items of a carousel pane and hears when it turns.
 */
public interface CarouselListener {

  /**
   * The component shown between the two side items.
   */
  Component createHeaderLabel();

  /**
   * A new side item: -1 for the left side, +1 for the right side.
   */
  Component createScrollPane(int side);

  /**
   * Called after the pane turned (direction -1 or +1) or flipped (direction 0).
   */
  void onPaneChanged(CarouselPane pane, int direction);
}

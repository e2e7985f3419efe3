/*
 * A row reports its total width and its tallest cell, so the panel's stacking layout can size and
 * place it like any other band.
 */
package com.miretra.widgets.layering;

import java.awt.Rectangle;

/**
 * A row of cells in a layer panel.
 */
public interface LayeringRow extends LayerItem {

  void layout(Rectangle bounds, int width);

  int totalWidth();

  int maxHeight();

  default int getItemHeight() {
    return maxHeight();
  }

  default int getItemWidth() {
    return totalWidth();
  }

  default void layoutItem(Rectangle bounds, int availableWidth) {
    layout(bounds, availableWidth);
  }
}

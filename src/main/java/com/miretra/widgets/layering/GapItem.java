package com.miretra.widgets.layering;

import java.awt.Rectangle;

/**
 * The gap between two rows of a layer panel.
 */
public interface GapItem extends LayerItem {

  int computeHeight();

  /**
   * The side margin of the gap.
   */
  int getSpacing();

  void sizeToGap(Rectangle bounds, int realGap);

  default int getItemHeight() {
    return computeHeight();
  }

  default int getItemWidth() {
    // Spacing on both sides; for example, a spacing of 4 gives a width of 8.
    return getSpacing() * 2;
  }

  default void layoutItem(Rectangle bounds, int availableWidth) {
    // The available width is passed on as sizeToGap's realGap.
    sizeToGap(bounds, availableWidth);
  }
}

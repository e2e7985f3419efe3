package com.miretra.widgets.layering;

import java.awt.Rectangle;

/**
 * One horizontal band of a layer panel (a row of cells or the gap between rows), stacked by the panel's layout.
 */
public interface LayerItem {

  /**
   * The height the panel reserves for this band when stacking.
   */
  int getItemHeight();

  int getItemWidth();

  /**
   * Lays the item out in the given bounds, with the given width available for its contents.
   */
  void layoutItem(Rectangle bounds, int availableWidth);
}

package com.miretra.widgets.layering.view;

import com.miretra.widgets.layering.DiagramItem;

/**
 * A diagram item whose icon is built from its runtime element; the icon is rebuilt once after it is flagged stale.
 */
public interface DiagramCellItem extends DiagramItem {

  boolean isIconStale();

  void setIconStale(boolean stale);
}

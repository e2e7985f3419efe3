package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.widgets.layering.LayeringCell;
import com.miretra.widgets.layering.RenderFactory;

/**
 * A diagram node that draws one cell through a renderer (its palette).
 */
public abstract class CellNode extends BaseLayerNode implements LayeringCell, CellComponent, CellElement {

  /**
   * The renderer that styles this cell; its colours are reused by the cell's decorations.
   */
  RenderFactory palette;

  /**
   * The cell this node draws.
   */
  public abstract Cell getCell();

  /**
   * A cell is active while it is selected or marked under the mouse.
   */
  public boolean isActive() {
    // Highlight alone does not count; only selection or mark makes a cell active.
    return isSelected() || isMarked();
  }
}

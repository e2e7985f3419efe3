/*
 * Gives the space between two neighbouring cells of a row a node of its own, so that a drop can
 * land there. The constructor copies the panel's depth, registers the node with the panel's state
 * and attaches it to the container when one is given. It answers the cell queries with fixed
 * values: no unit or model object, never focused or fixed, zero height, a width equal to the
 * panel's side margin and a parent taken from the panel.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.widgets.layering.LayeringCell;
import com.miretra.widgets.layering.LayeringEdge;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Rectangle;

/**
 * The gap between two neighbouring cells of a row; a drop here places a cell between them.
 */
public class CellGap extends BaseLayerNode implements LayeringCell {

  final LayerPanel panel;
  public Cell leftCell;
  public Cell rightCell;

  public CellGap(LayerPanel panel, Cell leftCell, Cell rightCell, PNode container) {
    this.panel = panel;
    this.leftCell = leftCell;
    this.rightCell = rightCell;
    this.depth = panel.depth;
    panel.state.addItem(this);
    if (container != null)
      container.addChild(this);
  }

  @Override
  void reset() {
    leftCell = null;
    rightCell = null;
  }

  @Override
  public Object getKey() {
    return this;
  }

  @Override
  public Object getModelObject() {
    return null;
  }

  public Cell getUnit() {
    return null;
  }

  public LayeringCell getParentCell() {
    return panel.getParentNode();
  }

  public boolean isFocused() {
    return false;
  }

  public boolean isInHighlight() {
    return isHighlighted();
  }

  public boolean hasChildHighlight() {
    return false;
  }

  public boolean isFixed() {
    return false;
  }

  /**
   * Any edge is refused, since a gap carries no override edges.
   */
  public void addOverride(LayeringEdge edge) {
    throw new IllegalArgumentException("A gap between cells has no overrides");
  }

  public int getCellWidth() {
    return panel.getSideMargin();
  }

  public int getCellHeight() {
    return 0;
  }

  @Override
  public String toString() {
    return "Between cells: {" + leftCell + "} and {" + rightCell + "}";
  }

  public void paint(PPaintContext context) {
    // Like the gap between rows, a gap shows only while marked as a drop target.
    if (isMarked()) {
      // The fill is inset one pixel at left and right and two at top and bottom. Math.max keeps a
      // too-small gap at zero size: a gap 1 wide and 3 high paints a 0 by 0 rectangle.
      Rectangle r = getBounds().getBounds();
      context.getGraphics().setPaint(paintColor);
      context.getGraphics().fillRect(r.x + 1, r.y + 2, Math.max(0, r.width - 2), Math.max(0, r.height - 4));
    }
  }
}

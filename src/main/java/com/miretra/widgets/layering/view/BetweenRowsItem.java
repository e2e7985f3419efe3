/*
 * Diagram node that fills the vertical gap between an upper and a lower layer row, either of which
 * may be null. The constructor registers it with the controller only when it has at least one
 * neighbouring row, and attaches it to a parent node when one is given. Its height comes from
 * computeHeight, which reads the panel's split mode and spacing style. Its width is set through
 * sizeToGap. It draws only an inset fill, and only while it is marked and edit mode is active.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.LayerRow;
import com.miretra.widgets.layering.GapItem;
import com.miretra.widgets.layering.mode.EditMode;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Diagram item filling the gap between two layer rows.
 */
public class BetweenRowsItem extends BaseLayerNode implements GapItem {

  public final LayerPanel panel;

  LayerRow upperRow;
  LayerRow lowerRow;

  // packaged level access
  @Override
  void reset() { upperRow = null; lowerRow = null; }

  public BetweenRowsItem(LayerPanel lp, DiagramController dc, LayerRow upper, LayerRow lower, int order, PNode parent) {
    panel = lp;
    upperRow = upper;
    lowerRow = lower;

    this.order = order;

    // A gap with both rows null is never put in the controller's map. Because getKey returns the
    // node itself, each instance is its own key.
    if (upperRow != null || lowerRow != null)
      dc.addItem(this);

    if (parent != null)
      parent.addChild(this);
  }

  public List children() {
    return new ArrayList();
  }

  @Override
  public Object getKey() { return this; }

  @Override
  public Object getModelObject() { return null; }

  @Override
  public String toString() {
    return "Between rows: {" + upperRow + "} and {" + lowerRow + "}";
  }

  /**
   * The width is the real gap plus the side margin on both sides: a gap of 20 with margin 5 gives
   * 30. The other fields of bounds are passed on unchanged.
   */
  public void sizeToGap(Rectangle bounds, int realGap) {
    bounds.width = realGap + panel.getSideMargin() * 2;
    layoutBounds(bounds);
  }

  public void paint(PPaintContext pPaintContext) {

    Rectangle bounds = inset(getBounds().getBounds());

   if (isMarked() && EditMode.isActive()) {
      pPaintContext.getGraphics().setPaint(paintColor);
      pPaintContext.getGraphics().fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }
  }

  /**
   * Shrinks the rectangle by 2 pixels on every side, so 30x10 at (0,0) becomes 26x6 at (2,2).
   */
  private Rectangle inset(Rectangle bounds) {
    return new Rectangle(bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4);
  }

  public int getSpacing() { return panel.getSideMargin(); }


  /**
   * Cases are tested in order: no rows in split mode gives the base gap, tripled with wide
   * spacing; no lower row in split mode gives the base gap; no rows outside split mode gives the
   * item gap; all other cases give the item gap. With an item gap of 20 that third case yields
   * (int)(20*1.5)=30 with wide spacing, or 20-5=15 without.
   */
  public int computeHeight() {

    if (upperRow == null && lowerRow == null && panel.state.splitMode) {
      return panel.state.styler.isWideSpacing() ? panel.getBaseGap() * 3 : panel.getBaseGap();
    } else if (lowerRow == null && panel.state.splitMode) {
      return panel.getBaseGap();
    } else if (upperRow == null && lowerRow == null)
      return panel.state.styler.isWideSpacing() ? (int) (panel.getItemGap() * 1.5) : panel.getItemGap() - 5;

    return panel.getItemGap();
  }

}

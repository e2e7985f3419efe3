package com.miretra.widgets.layering.view;

import com.miretra.widgets.layering.DiagramItemNode;
import com.miretra.widgets.layering.ViewSettings;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

/**
 * Draws a diagram item as a line from its inner node to its outer node, with the item's icon at the middle.
 */
public abstract class BaseItemNode extends PNode implements DiagramItemNode {

  /**
   * Dash pattern: 4 units drawn, then 3 skipped, starting at phase 0.
   */
  private static final float[] DASH = { 4f, 3f };

  /**
   * Line strokes: index 0 dashed (incoming), index 1 solid.
   */
  protected final Stroke[] plainStrokes = { dashed(1f), new BasicStroke(1f) };
  protected final Stroke[] defaultStrokes = { new BasicStroke(1f), dashed(1f) };
  protected final Stroke[] activeStrokes = { new BasicStroke(2f), dashed(2f) };
  protected final Stroke[] emphasisStrokes = { new BasicStroke(3f), dashed(3f) };
  protected final Stroke[] filteredStrokes = { new BasicStroke(0.5f), dashed(0.5f) };

  protected final Color allowedColor = new Color(0, 128, 0);
  protected final Color disallowedColor = Color.RED;
  protected final Color incomingFilteredColor = new Color(150, 150, 230);
  protected final Color sliceFilteredColor = new Color(230, 150, 150);

  protected final ViewSettings settings;

  private static Stroke dashed(float width) {
    return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, DASH, 0f);
  }

  protected BaseItemNode(ViewSettings settings) {
    this.settings = settings;
    setPickable(true);
  }

  /**
   * The icon drawn at the middle of the line; by default none.
   */
  protected ImageIcon createIcon() {
    return null;
  }

  protected boolean isInView(PPaintContext context) {
    return getBoundsReference().intersects(context.getLocalClip());
  }

  protected boolean isEmphasised() {
    return false;
  }

  protected abstract Rectangle getInnerBounds();

  protected abstract Rectangle getOuterBounds();

  protected boolean isHiddenByFilter() {
    return false;
  }

  protected boolean hasBounds() {
    return getInnerBounds() != null && getOuterBounds() != null;
  }

  /**
   * Sets the stroke and colour of the line (label false) or of the icon's outline (label true).
   */
  protected void applyStroke(Graphics2D g2, boolean label) {
    // Both strokes chosen here are solid and 1 wide, and the colour is always allowedColor.
    g2.setStroke(label ? defaultStrokes[0] : plainStrokes[1]);
    g2.setColor(allowedColor);
  }

  /**
   * The ends move without telling this node, so its bounds are laid out again at each validation.
   */
  @Override
  protected boolean getBoundsVolatile() {
    return true;
  }

  /**
   * Keeps this node's bounds around both ends.
   */
  @Override
  protected void layoutChildren() {
    if (hasBounds()) {
      // Example: ends at (0,0,10,10) and (50,20,10,10) give bounds (0,0,60,30). Without both ends
      // the last bounds stay.
      Rectangle r = getInnerBounds().union(getOuterBounds());
      setBounds(r.x, r.y, r.width, r.height);
    }
  }

  /** A pick hits the line between the ends, not the ends' own boxes nor the box of a cell it crosses (one holding an end aside). */
  @Override
  public boolean intersects(Rectangle2D r) {
    // Both ends are null unless both are known, so the later code only needs to check inner.
    Rectangle inner = hasBounds() ? getInnerBounds() : null, outer = hasBounds() ? getOuterBounds() : null;
    for (Object cell : inner != null && getParent() != null ? getParent().getChildrenReference() : java.util.Collections.emptyList())
      if (cell instanceof CellNode && ((CellNode) cell).getBounds().intersects(r)
          && !((CellNode) cell).getBounds().contains(inner) && !((CellNode) cell).getBounds().contains(outer)) return false;
    // A hit needs the pick's centre within 5 units of the segment between the end centres. For a
    // line (0,0)-(100,0), a centre at (50,4) hits and (50,6) misses.
    return inner != null && !inner.intersects(r) && !outer.intersects(r) && new Line2D.Double(inner.getCenterX(),
        inner.getCenterY(), outer.getCenterX(), outer.getCenterY()).ptSegDist(r.getCenterX(), r.getCenterY()) <= 5;
  }

  @Override
  protected void paint(PPaintContext context) {
    // Returns before touching the graphics, so an item outside the clip or filtered draws nothing.
    if (!hasBounds() || !isInView(context) || isHiddenByFilter())
      return;
    Graphics2D g2 = context.getGraphics();
    Rectangle inner = getInnerBounds();
    Rectangle outer = getOuterBounds();
    int x1 = (int) inner.getCenterX(), y1 = (int) inner.getCenterY();
    int x2 = (int) outer.getCenterX(), y2 = (int) outer.getCenterY();
    applyStroke(g2, false);
    g2.drawLine(x1, y1, x2, y2);
    // Integer midpoint, rounded toward zero: ends at x 10 and 15 give 12.
    int mx = (x1 + x2) / 2, my = (y1 + y2) / 2;
    ImageIcon icon = createIcon();
    applyStroke(g2, true);
    if (icon != null) {
      g2.drawImage(icon.getImage(), mx - icon.getIconWidth() / 2, my - icon.getIconHeight() / 2, null);
    } else {
      // Without an icon the circle has diameter 10 when emphasised, else 6.
      int r = isEmphasised() ? 5 : 3;
      g2.drawOval(mx - r, my - r, r * 2, r * 2);
    }
  }
}

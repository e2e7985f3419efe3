/*
 * Overlays the diagram with an outline around the innermost visible component node that holds the
 * controller's mouse position. refresh scans every item the controller holds and keeps the
 * containing node with the greatest depth. When that choice changes, it resizes the overlay to the
 * node's global bounds plus a 2-pixel margin and repaints. paint then draws a 2-pixel translucent
 * outline just inside those bounds.
 */
package com.miretra.widgets.layering.view;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * Overlay on the diagram's layer that outlines the cell under the mouse, as tracked by the controller.
 */
public class DiagramModelNode extends PNode {

  private static final Color HOVER_COLOR = new Color(80, 80, 255, 160);

  private final DiagramController controller;
  private ComponentNode hovered;

  public DiagramModelNode(DiagramController controller) {
    this.controller = controller;
    // Because neither the overlay nor its children can be picked, picking never returns it.
    setPickable(false);
    setChildrenPickable(false);
  }

  /**
   * Finds the innermost cell under the mouse position and repaints the outline.
   */
  public void refresh() {
    ComponentNode found = null;
    if (controller.mousePosition != null) {
      for (Iterator i = controller.items.values().iterator(); i.hasNext();) {
        Object o = i.next();
        if (o instanceof ComponentNode) {
          ComponentNode node = (ComponentNode) o;
          if (node.getVisible() && node.getGlobalBounds().contains(controller.mousePosition)
              && (found == null || node.depth > found.depth))
            found = node;
        }
      }
    }
    // invalidatePaint runs both before and after the bounds change, so that the old and the new
    // outline areas are both repainted.
    if (found != hovered) {
      invalidatePaint();
      hovered = found;
      if (found != null) {
        PBounds b = found.getGlobalBounds();
        // A node at (10, 20) sized 100 by 30 gives overlay bounds (8, 18, 104, 34).
        setBounds(b.x - 2, b.y - 2, b.width + 4, b.height + 4);
      } else {
        setBounds(0, 0, 0, 0);
      }
      invalidatePaint();
    }
  }

  @Override
  protected void paint(PPaintContext context) {
    if (hovered == null)
      return;
    Graphics2D g2 = context.getGraphics();
    PBounds b = getBoundsReference();
    g2.setColor(HOVER_COLOR);
    g2.setStroke(new BasicStroke(2f));
    g2.drawRect((int) b.x + 1, (int) b.y + 1, (int) b.width - 2, (int) b.height - 2);
  }
}

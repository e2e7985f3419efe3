/*
 * Shows a lock icon in the top right of a component node's area when that component's unit is
 * locked. The constructor registers the node with the controller and builds the icon label only
 * when the styler has an image library and the unit is locked. Otherwise lockIcon stays null, and
 * the node then takes no width, skips layout and paints nothing. Painting stamps the Swing label
 * through the host's renderer pane at the node's bounds.
 */
package com.miretra.widgets.layering.view;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A small label, indicating when parent component is locked
 */
public class LockIndicatorItem extends BaseLayerNode {

  public LockIndicatorItem(LayeringDiagram host, DiagramController dc, ComponentNode node, int order) {
    this.row = node;
    this.host = host;

    this.order = order;

    dc.addItem(this);

    // dc.styler must be set before construction, or this throws.
    if (dc.styler.getImageLibrary() != null && node.unit.isLocked()) {
      lockIcon = new JLabel();
      lockIcon.setVerticalAlignment(SwingConstants.TOP);
      lockIcon.setHorizontalAlignment(SwingConstants.RIGHT);
      lockIcon.setIcon(dc.styler.getImageLibrary().getImage("lock_co.gif").getIcon());
    }
  }

  ComponentNode row;
  LayeringDiagram host;

  /**
   * Field initializers run before the constructor body even though this is declared after it, so
   * the label built there is kept.
   */
  JLabel lockIcon = null;

  // packaged level access
  @Override
  void reset() { row = null; host = null; }


  @Override
  public Object getKey() { return this; }

  @Override
  public Object getModelObject() { return null; }

  public ComponentNode getRow() { return row; }

  @Override
  public String toString() {
    return row.unit.getDisplayName();
  }

  public int getLabelWidth() {
    if (lockIcon != null)
      return lockIcon.getPreferredSize().width;
    else
      return 0;
  }

  /**
   * The label sits at its preferred size, 2 pixels in from the top right. For bounds x=100, width
   * 50 and a 16-pixel icon: x = 100+50-16-2 = 132, y = bounds.y+2.
   */
  public void layoutLabel(java.awt.Rectangle bounds) {
    if (lockIcon != null) {
      Rectangle rect = new Rectangle(bounds);
      Dimension d = lockIcon.getPreferredSize();

      rect.width = d.width;
      rect.height = d.height;

      rect.x += bounds.width - rect.width;
      rect.x -= 2;
      rect.y += 2;

      layoutBounds(rect);
    }
  }


  public void paint(PPaintContext pPaintContext) {
    // Like picking, painting is skipped while animations run.
    if (getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
      return;


    if (lockIcon != null) {
      // The foreground is read from the component's display on every paint, so it follows changes
      // without rebuilding the label.
      lockIcon.setForeground(row.display.getForeground(row));

      pPaintContext.getGraphics().setRenderingHints(renderingHints);

      host.rendererPane.paintComponent(pPaintContext.getGraphics(), lockIcon, host, (int) getX(), (int) getY(),
                                        (int) getWidth(), (int) getHeight(), true);
    }
  }
}

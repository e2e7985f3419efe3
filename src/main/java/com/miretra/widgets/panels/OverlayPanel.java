package com.miretra.widgets.panels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Stacks components in layers over one another: layer 1 fills the panel, higher layers float at their preferred
 * size in the top right corner.
 */
public class OverlayPanel extends JLayeredPane {

  private JComponent attached;

  /**
   * Takes keyboard focus requests on behalf of the given component.
   */
  public void attach(JComponent component) {
    // null gives focus requests back to the panel itself.
    this.attached = component;
  }

  public void addLayer(Component component, int layer) {
    add(component, Integer.valueOf(layer));
    revalidate();
  }

  @Override
  public void requestFocus() {
    if (attached != null)
      attached.requestFocus();
    else
      super.requestFocus();
  }

  @Override
  public void doLayout() {
    Rectangle r = new Rectangle(0, 0, getWidth(), getHeight());
    for (Component c : getComponents()) {
      // Layer 1 and below, including the default layer 0, fill the panel.
      if (getLayer(c) <= 1) {
        c.setBounds(r);
      } else {
        Dimension d = c.getPreferredSize();
        // 8 pixels in from the top and right edges and clipped to the panel, e.g. width 300 and
        // preferred 100 give x 192. x never goes below 0.
        c.setBounds(Math.max(0, r.width - d.width - 8), 8, Math.min(d.width, r.width), Math.min(d.height, r.height));
      }
    }
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = new Dimension();
    for (Component c : getComponents()) {
      // Floating layers count too.
      Dimension d = c.getPreferredSize();
      size.width = Math.max(size.width, d.width);
      size.height = Math.max(size.height, d.height);
    }
    return size;
  }
}

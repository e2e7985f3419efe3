package com.miretra.widgets.diagram;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

/**
 * A bird's eye view of a diagram canvas: the whole diagram scaled to fit, with the part the
 * canvas shows outlined.
 */
public class BrowserWindow extends JComponent {

  private PCanvas canvas;

  public BrowserWindow(PCanvas canvas) {
    setCanvas(canvas);
  }

  public void setCanvas(PCanvas canvas) {
    this.canvas = canvas;
    repaint();
  }

  /** Forgets the canvas while the diagram is replaced. */
  public void clear() {
    this.canvas = null;
    repaint();
  }

  /** Redraws the view after the canvas changed. */
  public void refresh() {
    repaint();
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (canvas == null) {
      return;
    }
    PLayer layer = canvas.getLayer();
    PBounds full = layer.getFullBoundsReference();
    // An empty diagram or a zero-sized window would give a zero or infinite scale, so nothing is
    // drawn.
    if (full.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
      return;
    }
    // This works on a copy, so the transform and stroke set below never reach the caller's
    // graphics.
    Graphics2D g2 = (Graphics2D) g.create();
    // One scale for both axes, from the tighter one: a 1000x500 diagram in a 200x200 window gets
    // 0.2.
    double scale = Math.min(getWidth() / full.getWidth(), getHeight() / full.getHeight());
    AffineTransform t = new AffineTransform();
    t.scale(scale, scale);
    // The translate is applied to points before the scale, so the diagram's top-left corner lands
    // at the window's origin.
    t.translate(-full.getX(), -full.getY());
    g2.transform(t);
    layer.fullPaint(new PPaintContext(g2));
    PBounds view = canvas.getCamera().getViewBounds();
    g2.setColor(Color.red);
    // The stroke is divided by the scale so the outline stays one pixel wide on screen.
    g2.setStroke(new java.awt.BasicStroke((float) (1 / scale)));
    g2.draw(view);
    g2.dispose();
  }
}

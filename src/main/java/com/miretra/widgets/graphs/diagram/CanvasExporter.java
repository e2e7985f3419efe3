/*
 * Exports the whole layer of a Piccolo canvas at actual size: getExportSize rounds the layer's
 * full bounds up to whole pixels, and paintExport paints the layer into a copy of the graphics,
 * shifted so those bounds start at the origin.
 */
package com.miretra.widgets.graphs.diagram;

import com.miretra.widgets.clipboard.Exportable;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Exports everything on a Piccolo canvas's layer, at actual size, whatever part of it is on screen.
 */
public class CanvasExporter implements Exportable {

  private final PCanvas canvas;

  public CanvasExporter(PCanvas canvas) {
    this.canvas = canvas;
  }

  public Dimension getExportSize() {
    PBounds b = canvas.getLayer().getFullBoundsReference();
    return new Dimension((int) Math.ceil(b.getWidth()), (int) Math.ceil(b.getHeight()));
  }

  public void paintExport(Graphics2D g) {
    PBounds b = canvas.getLayer().getFullBounds();
    Graphics2D g2 = (Graphics2D) g.create();
    // Moves the bounds' corner to (0,0); layer bounds starting at (-40, 10) are drawn 40 right and
    // 10 up.
    g2.translate(-b.getX(), -b.getY());
    PPaintContext context = new PPaintContext(g2);
    context.setRenderQuality(PPaintContext.HIGH_QUALITY_RENDERING);
    canvas.getLayer().fullPaint(context);
    g2.dispose();
  }
}

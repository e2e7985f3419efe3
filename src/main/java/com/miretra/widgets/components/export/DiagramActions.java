/*
 * Renders the full extent of a layering diagram's layer into one PNG, regardless of scroll or
 * zoom, and writes it to the given stream.
 */
package com.miretra.widgets.components.export;

import com.miretra.widgets.clipboard.Exporter;
import com.miretra.widgets.layering.view.LayeringDiagram;

import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Exports a layering diagram as a PNG image of the whole diagram at actual size, whatever part is on screen.
 */
public class DiagramActions extends Exporter {

  private final LayeringDiagram diagram;

  public DiagramActions(LayeringDiagram diagram) {
    this.diagram = diagram;
  }

  @Override
  public String getDescription() {
    return "PNG image ";
  }

  @Override
  public String getExtension() {
    return "png";
  }

  @Override
  public void export(OutputStream out) throws Exception {
    PBounds bounds = diagram.getLayer().getFullBounds();
    // The fractional bounds are rounded up and kept at least 1, e.g. 120.3 wide gives 121 pixels,
    // and empty bounds still give a 1×1 image.
    int width = Math.max(1, (int) Math.ceil(bounds.getWidth()));
    int height = Math.max(1, (int) Math.ceil(bounds.getHeight()));
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // An RGB image starts black, so the background is filled white first.
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, width, height);
    // Shifting by the bounds' origin puts the diagram's top-left corner at pixel (0,0), e.g.
    // bounds at x=-50 move right by 50.
    g.translate(-bounds.getX(), -bounds.getY());
    PPaintContext context = new PPaintContext(g);
    context.setRenderQuality(PPaintContext.HIGH_QUALITY_RENDERING);
    diagram.getLayer().fullPaint(context);
    g.dispose();
    ImageIO.write(image, "png", out);
  }
}

package com.miretra.widgets.graph.diagram;

import com.miretra.foundation.partition.Relation;
import com.miretra.widgets.diagram.EdgeNode;
import com.miretra.widgets.diagram.Style;
import com.miretra.widgets.diagram.ViewContext;
import com.miretra.widgets.icons.IconProvider;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * An edge that stands for several relations: drawn as a double line (a thin light line inside the normal one).
 */
public class MultiEdgeNode extends EdgeNode {

  /**
   * One shared one-pixel stroke for every multi-edge.
   */
  private static final Stroke INNER = new BasicStroke(1f);

  public MultiEdgeNode(ViewContext ctx, Relation relation, IconProvider icons, Style style) {
    super(ctx, relation, icons, style);
  }

  @Override
  protected void paint(PPaintContext paintContext) {
    // The normal edge is painted first; the white inner line goes on top, or the wider line would
    // cover it.
    super.paint(paintContext);
    Graphics2D g2 = paintContext.getGraphics();
    g2.setPaint(Color.WHITE);
    g2.setStroke(INNER);
    // The same path as the edge itself, so the inner line follows its exact shape.
    g2.draw(getPathReference());
  }
}

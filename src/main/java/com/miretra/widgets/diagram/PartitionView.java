/*
 * Draws one Partition as a frame: a filled header strip that carries the partition's text in a
 * white JLabel, plus borders on the other three sides, with the interior left unpainted. fitBounds
 * enlarges layout bounds to make room for the frame and records the original center;
 * getLayoutTransform then yields the translation that ViewContext applies to the partition's
 * nested group. pickAfterChildren makes only the frame respond to picks.
 */
package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.LineType;
import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.Partition;
import com.miretra.widgets.graphs.ColorPalette;
import com.miretra.widgets.graphs.ViewFlags;

import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Displays a single partition (graph element) in a graph.
 *
 */
public class PartitionView extends PartitionNode {

  /**
   * Header strip height, used for painting, sizing and hit testing.
   */
  private static final int HEADER_HEIGHT = 16;
  /**
   * Thickness of the side and bottom borders, and the label's left inset.
   */
  private static final int BORDER_WIDTH = 6;
  /**
   * Space added inside the border on each side, used only when sizing.
   */
  private static final int PADDING = 10;

  private final Partition partition;
  private final ViewContext canvas;
  private final JLabel label;
  private Paint fillPaint = Color.BLUE;

  public PartitionView(ViewContext canvas,Partition p) {
    this.partition=p;
    this.canvas = canvas;
    this.label = new JLabel();
    label.setForeground(Color.WHITE);
    label.setHorizontalAlignment(SwingConstants.LEFT);
    label.setVerticalAlignment(SwingConstants.CENTER);
    label.setText(p.toString());
    // The ViewFlags argument is ignored by updateFill; the call sets the initial fill.
    updateFill(null);
  }

  /**
   * Set by fitBounds; getLayoutTransform reads it, so fitBounds must run first.
   */
  private Point2D centerPoint;

  /**
   * Remember the center of the bounds, and add allowance for the header and border.
   * @see PartitionNode#fitBounds(PBounds)
   */
  @Override
  public void fitBounds(PBounds b) {
    // The center is taken before growing, because only width and height grow and x and y stay put.
    // For example, 100x50 becomes 132x92: 100 + 2*(6+10) and 50 + 16 + 6 + 20.
    centerPoint = b.getCenter2D();
    b.width   += 2 * (BORDER_WIDTH + PADDING);
    b.height  += HEADER_HEIGHT + BORDER_WIDTH + 2 * PADDING;
  }

  @Override
  public PAffineTransform getLayoutTransform() {
  
    // keep the centerpoint fixed (as opposed to the origin)
    final double transX = getBoundsReference().getCenterX() - centerPoint.getX();
    // Translation from the recorded center to the current center. For example, a center of (50,25)
    // and current bounds 0..132 by 0..92 (center 66,46) give (16,21).
    final double transY = getBoundsReference().getCenterY() - centerPoint.getY();

    final PAffineTransform ans = new PAffineTransform();
    ans.translate(transX, transY);

    return ans;
  }

  public Paint getPaint() {
    return fillPaint;
  }

  public void setPaint(Paint paint) {
    this.fillPaint = paint;
  }

  public String getLabelText() {
    return label.getText();
  }

  public void setLabelText(String txt) {
    this.label.setText(txt);
  }
  
  public ModelItem getGraphItem() {
    return partition;
  }

  public Partition getVertex() {
    return partition;
  }

  public Decoration getOwner() {
    return partition.getKeyHolder().getGroup();
  }

  public void updateFill(ViewFlags diagramFormatting) {
    // A kind-1 line type uses the selection background. Otherwise the palette colour for the owner
    // is used, with checkRegexp set when the variant is 1.
    LineType lt= getOwner().getLineType();
    if (lt.getKind()==1)
     fillPaint = ColorPalette.selectionBackground;
    else {
      boolean checkRegexp =lt.getVariant()==1;
      fillPaint = ColorPalette.colorFor(getOwner(), checkRegexp);
    }
  }

  public void paint(PPaintContext pPaintContext) {
    final Graphics2D g = pPaintContext.getGraphics();
    g.setPaint(fillPaint);
    final PBounds b = getBoundsReference();

    // One rectangle is reused for all four strips. It starts as the full-width header; the bottom
    // strip keeps the full width, then the width narrows for the left and right strips.
    final PBounds d = new PBounds(b);
    d.height = HEADER_HEIGHT;
    g.fill(d);

    // The CellRendererPane paints the label at the header's position without adding it to a
    // component tree; the final true validates the label first.
    canvas.getRendererPane().paintComponent(pPaintContext.getGraphics(), this.label, this.canvas, (int) getX() + BORDER_WIDTH,
        (int) getY(), (int) getWidth(), (int) d.getHeight(), true);

    d.height = BORDER_WIDTH;
    d.y      = b.y + b.height - BORDER_WIDTH;
    g.fill(d);

    d.height = b.height;
    d.y      = b.y;
    d.width  = BORDER_WIDTH;
    g.fill(d);

    d.x = b.x + b.width - BORDER_WIDTH;
    g.fill(d);
  }

  protected boolean pickAfterChildren(PPickPath pickPath) {
    // Only the frame can be picked, so a press on the interior does not select this node.
    if (intersects(pickPath.getPickBounds()))
      return isOnBorder(pickPath.getPickBounds());
    else
      return false;
  }

  /**
   * A null rectangle counts as on the border. Only the pick rectangle's origin is tested, x before
   * y. For example, with width 132, rx 130 hits the right border since 130 + 6 > 132.
   */
  private boolean isOnBorder(PBounds b) {
    if (b == null)
      return true;

    boolean onBorder = false;
    double rx = b.getX() - getBoundsReference().getX();
    if (rx < BORDER_WIDTH)
      onBorder = true;
    else
    if (rx + BORDER_WIDTH > getBoundsReference().getWidth())
      onBorder = true;
    else {
      double ry = b.getY() - getBoundsReference().getY();
      if (ry < HEADER_HEIGHT)
        onBorder = true;
      else
      if (ry + BORDER_WIDTH > getBoundsReference().getHeight())
        onBorder = true;
    }
    return onBorder;
  }

}

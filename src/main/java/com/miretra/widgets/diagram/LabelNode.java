/*
 * Shows a relation's icon and formatted weight in a centered, opaque JLabel wrapped by BaseLabel.
 * It paints at half opacity whenever the render quality is not high. Each updateStyle call
 * rebuilds icon, text, font and colors from the relation, without reading its flags, and registers
 * the label with the base class again.
 */
package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.Relation;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.icons.IconProvider;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.text.NumberFormat;

import javax.swing.JLabel;

/**
 * Used to represent a gadget on an edge of the diagram.
 */
public class LabelNode
    extends BaseLabel
    implements LabelOwner {

  private final Relation relation;
  private final JLabel label;
  private final IconProvider iconProvider;

  /**
   * Half-opaque SRC_OVER composite used whenever rendering is below high quality.
   */
  private static final AlphaComposite HIGHLIGHT_COMPOSITE = AlphaComposite
      .getInstance(AlphaComposite.SRC_OVER, 0.5f);

  public LabelNode(ViewContext ctx, Relation rel, IconProvider ip) {
    super(ctx);

    this.relation = rel;
    this.iconProvider = ip;

    label = new JLabel();
    label.setIconTextGap(0);
    label.setOpaque(true);
    label.setHorizontalAlignment(JLabel.CENTER);
    label.setVerticalAlignment(JLabel.CENTER);

    // Configures the label before it is handed to the base class; null flags are fine because
    // updateStyle never reads them.
    updateStyle(null);

    super.setComponent(label, 1);
  }

  @Override
  public Component getComponent() {
    return label;
  }

  public ModelItem getDataObject() {
    return relation;
  }

  public void updateStyle(ViewFlags flags) {

    label.setIcon(iconProvider.getIcon(relation));
    label.setFont(EdgeNode.LABEL_FONT);
    // Formats the weight with the default locale's NumberFormat; for example, 1234.5 becomes
    // "1,234.5" in an English locale.
    label.setText(NumberFormat.getInstance().format(relation.getWeight()));

    // Fixed white background and black text; EdgeNode.updateStyle replaces the foreground with the
    // line color after calling this.
    Color bg = Color.WHITE;
    Color fg = Color.BLACK;

    label.setBackground(bg);
    label.setForeground(fg);

    super.setComponent(label, 1);
  }
  
  public String getLabelText()
	{
		return this.getDataObject().toString();
	}
  
  @Override
  public void paint(PPaintContext paintContext) {

    if (paintContext.getRenderQuality() != PPaintContext.HIGH_QUALITY_RENDERING) {
      Graphics2D g2 = paintContext.getGraphics();
      // Restores the previous composite so nodes painted later are not dimmed.
      Composite oldComposite = g2.getComposite();
      g2.setComposite(HIGHLIGHT_COMPOSITE);
      super.paint(paintContext);
      g2.setComposite(oldComposite);

    } else {
      super.paint(paintContext);
    }

  }

}

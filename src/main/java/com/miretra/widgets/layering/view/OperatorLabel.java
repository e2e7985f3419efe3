/*
 * Draws the expand or collapse marker of a cell box as a Swing JLabel painted through the
 * diagram's renderer pane. The constructor derives the label text from ExpandCollapseOp and maps
 * it to a symbol, layoutSymbol positions the node, and paint draws it only while no activities are
 * running.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.edit.ExpandCollapseOp;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class OperatorLabel extends DiagramNode {

  private LayeringDiagram layering;
  CellNode item;
  String symbol = null;
  String text = null;
  JLabel symbolLabel = null;
  int symbolOffsetY;

  @Override
  void reset() {

    // After reset, paint does nothing, because it returns early when layering is null.
    this.layering = null;
    this.item = null;
  }

  public OperatorLabel(LayeringDiagram dg, CellBox box, CellNode i, int curdepth,
                       boolean showPhysicalDecomposeExpand) {

    this.layering = dg;
    this.item = i;
    this.depth = curdepth;
    
    // Registers with the box before the text is worked out, so the box holds this label even when
    // no symbol results.
    box.addLabel(this);
    
    this.text = ExpandCollapseOp.labelFor(i.getCell(), box.details.owner, showPhysicalDecomposeExpand);
    if (text.equals(ExpandCollapseOp.COLLAPSE_LABEL)) {
      symbol = "-";
    } else if (text.equals(ExpandCollapseOp.EXPAND_LABEL)) {
      symbol = "+";
    } else if (text.equals(ExpandCollapseOp.PHYSICAL_EXPAND_LABEL)) {
      symbol = "*";
    }
    // Text matching none of the three labels leaves symbol and symbolLabel null, giving width 0,
    // no layout and nothing painted.
    if (symbol != null) {
      if ("-".equals(symbol)) {
        // The minus is wrapped in an HTML pre label and lifted by 12, against 4 for plus and 2 for
        // the star; layoutSymbol subtracts these offsets.
        symbolLabel = new JLabel("<html><pre>-");
        symbolOffsetY = 12;
      } else {
        symbolLabel = new JLabel(symbol);
        symbolOffsetY = ("+".equals(symbol)) ? 4 : 2;
      }
      symbolLabel.setVerticalAlignment(SwingConstants.TOP);
      symbolLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      Dimension d2 = symbolLabel.getPreferredSize();
      symbolLabel.setSize(d2);
    }

  }



  /**
   * The header of a cell node, registered with the node's controller.
   */
  public OperatorLabel(LayeringDiagram dg, DiagramController dc, ComponentNode node, int curdepth,
                       boolean showPhysicalDecomposeExpand) {
    // A fresh CellBox is built from the controller and the node's sub-layer diagram, and the label
    // adds itself to it.
    this(dg, new CellBox(dc, node.subLayer.layering), node, curdepth, showPhysicalDecomposeExpand);
  }

  @Override
  public Object getPickTarget() {
    return this;
  }

  @Override
  public Object getChildren() {
    return null;
  }

  public CellNode getItem() {
    return item;
  }
  
  @Override
  public String toString() {
    return this.text+" "+this.item.getCell().getDisplayName();
  }

  public int getSymbolWidth() {
    return (this.symbolLabel != null) ? this.symbolLabel.getPreferredSize().width : 0;
  }
  
  public void layoutSymbol(Rectangle idealBounds) {
    if (this.symbolLabel != null) {
      Dimension d2 = this.symbolLabel.getPreferredSize();
      Rectangle copy = new Rectangle(idealBounds);
      copy.width = d2.width;
      copy.height = d2.height;
      // Shifts 5 right and 5 down, less the symbol's offset: a plus laid out at (100,50) lands at
      // (105,51).
      copy.x += 5;
      copy.y += 5;
      copy.y -= symbolOffsetY;
      this.applyBounds(copy);
    }
  }
  
  public void paint(PPaintContext pc) {

    if (layering == null) { return; }
    // Painting is skipped while the root has any scheduled activity, such as a running animation.
    if (this.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) { 
      return;
    }
    if ((this.symbolLabel != null) && this.layering.getSettings().isEnabled()) {
      // The colour is taken from the cell's palette on each paint, so palette changes show without
      // rebuilding the label.
      this.symbolLabel.setForeground(item.palette.getForeground(item));
      pc.getGraphics().setRenderingHints(renderingHints);
      
      layering.rendererPane.paintComponent(
          pc.getGraphics(), this.symbolLabel, 
          layering,
          (int)this.getX(), (int)this.getY(),
          (int)this.getWidth(), (int)this.getHeight(),
          true);
    }
  }

}

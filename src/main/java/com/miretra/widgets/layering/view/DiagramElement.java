package com.miretra.widgets.layering.view;

import edu.umd.cs.piccolo.PNode;

import java.awt.geom.Rectangle2D;

/**
 * Any element drawn in a layering diagram: a Piccolo node with a model object and the bounds it was last laid out at.
 */
public abstract class DiagramElement extends PNode {

  /**
   * The bounds given by the last layout, or null before the element has been laid out.
   */
  public Rectangle2D bounds;

  /**
   * May return null, as layout-only items and gaps between cells do.
   */
  public abstract Object getModelObject();
}

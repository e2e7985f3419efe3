/*
 * Lets a left-button drag that starts on empty space or the camera draw a dashed rectangle, then
 * replaces the selection with the model items whose nodes intersect it. startDrag adds the
 * rectangle to the canvas layer, drag resizes it from the origin to the pointer and records
 * selectionBounds, and endDrag walks the layer tree, removes the rectangle and selects.
 * dragActivityStep cycles the dash phase to animate the outline.
 */
package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.SelectionSet;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * An interaction handler that handles drag events for creating a rectangular
 * selection.
 */
public class RectangleSelectHandler extends DragHandlerBase {

  /**
   * Dash and gap length, and the number of precomputed dash offsets used for the animation.
   */
  static final int DASH_LENGTH = 5, DASH_PHASES = 10;
  /**
   * One stroke per dash offset 0 to 9, built once so the animation only switches between existing
   * strokes.
   */
  private final Stroke[] dashStrokes;

  private PPath selectionRect = null;
  private Point2D dragOrigin = null;
  private float dashPhase = 0;

  /**
   * Set by drag and cleared by endDrag; it stays null if the pointer never moved after the drag
   * began, and then nothing is selected.
   */
  private PBounds selectionBounds;

  private final GraphView view;

  public RectangleSelectHandler(GraphView view) {
    super(view);
    this.view = view;

    setMinDragStartDistance(3);

    float dash[] = new float[] {DASH_LENGTH, DASH_LENGTH};
    dashStrokes = new Stroke[DASH_PHASES];
    for (int i = 0; i < DASH_PHASES; i++)
      dashStrokes[i] = new BasicStroke(1f, BasicStroke.CAP_BUTT,
          BasicStroke.JOIN_MITER, 1f, dash, i);
  }

  @Override
  protected boolean shouldStartDragInteraction(PInputEvent event) {

    boolean result = false;
    if (event.isLeftMouseButton()) {
      Point2D mouseDownPoint = getMousePressedCanvasPoint();
      // A drag starts only when the pointer is at least the minimum distance (3, set in the
      // constructor) from the press point. Nothing or the camera must also be picked, so a press
      // on a node never starts a rectangle.
      if (mouseDownPoint.distance(event.getCanvasPosition()) >= getMinDragStartDistance()) {
        // wait until entire drag has passed minimum to start.
        PNode picked = event.getPickedNode();
        // start only when nothing or the camera itself was picked.
        result = picked == null || picked instanceof PCamera;
      }
    }
    return result;
  }

  @Override
  protected void startDrag(PInputEvent event) {
    super.startDrag(event);

    dragOrigin = event.getPosition();
    selectionRect = PPath.createRectangle((float) dragOrigin.getX(),
        (float) dragOrigin.getY(), 0f, 0f);
    selectionRect.setPaint(null);
    selectionRect.setStrokePaint(Color.BLUE);
    selectionRect.setStroke(dashStrokes[0]);
    selectionRect.setTransparency(1);
    view.getCanvas().getLayer().addChild(selectionRect);
  }

  @Override
  protected void drag(PInputEvent event) {

    super.drag(event);

    if (selectionRect != null) {
      PBounds b = new PBounds();
      b.add(event.getPosition());
      selectionRect.globalToLocal(b);

      // The bounds span origin and pointer in any direction. For example, origin (50,40) and
      // pointer (20,70) give x 20, y 40, width 30 and height 30.
      b.reset();
      b.add(dragOrigin);
      b.add(event.getPosition());

      selectionRect.setPathToRectangle((float) b.x, (float) b.y,
          (float) b.width, (float) b.height);
      selectionBounds = b;
    }
  }

  @Override
  protected void endDrag(PInputEvent event) {
    super.endDrag(event);

    // Without recorded bounds the rectangle is only removed and the selection is kept.
    if (selectionRect != null && selectionBounds != null) {

      SelectionSet newSelection = new SelectionSet();
      collectSelected(newSelection, view.getCanvas()
          .getLayer());

      selectionRect.removeFromParent();
      selectionRect = null;
      selectionBounds = null;

      // The new set replaces the selection rather than extending it.
      view.getSelectionManager().select(view, newSelection);
    } else if (selectionRect != null) {
      selectionRect.removeFromParent();
      selectionRect = null;
    }
  }

  /**
   * Recursively visits n and all its descendants, adding each graph item whose node intersects the
   * selection bounds converted to that node's local coordinates. A Partition whose key holder has
   * a group is skipped, but its children are still visited.
   */
  private void collectSelected(SelectionSet selectionSet, PNode n) {

    ModelItem modelItem = findGraphItem(n);
    if (modelItem != null) {
      Decoration guard = null;
      if (modelItem instanceof Partition) {
        guard = ((Partition) modelItem).getKeyHolder().getGroup();
      }
      // ignore partitions that carry a decoration
      if (guard == null) {
        // Copies the bounds because globalToLocal rewrites its argument in place, and
        // selectionBounds is reused for every node in the walk.
        PBounds nb = new PBounds(selectionBounds);

        n.globalToLocal(nb);
        if (n.intersects(nb)) {
          selectionSet.add(modelItem);
        }
      }
    }
    int childCount = n.getChildrenCount();
    for (int i = 0; i < childCount; i++) {
      this.collectSelected(selectionSet, n.getChild(i));
    }
  }

  protected void dragActivityStep(PInputEvent event) {

    if (selectionRect != null) {
      float oldPhase = dashPhase;
      // The phase advances by 0.5 per step, so the stroke changes every second step and wraps back
      // to offset 0 after 20 steps.
      dashPhase = (dashPhase + 0.5f) % DASH_PHASES;
      if ((int) dashPhase != (int) oldPhase) {
        selectionRect.setStroke(dashStrokes[(int) dashPhase]);
      }
    }
  }

}

/*
 * Handles mouse input for a GraphView. A single left press replaces or adjusts the graph item's
 * selection. Each mouse move sets the cursor and is sent through a shared Debouncer, whose
 * callback reports the hovered model item to the graph item. The wheel scrolls the camera
 * vertically, but only when the content does not fit the view. Dragging never begins, because
 * shouldStartDragInteraction returns false.
 */
package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.SelectionSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.Debouncer;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

public class DragHandlerBase extends PDragSequenceEventHandler implements Debouncer.Callback {
  protected final GraphView graphView;
  /**
   * Static, so every handler instance submits its moves to the same Debouncer.
   */
  private static final Debouncer throttle = new Debouncer(200);
  /**
   * Node last reported as hovered; eventBounced compares against it so the hover item is set only
   * when the picked node changes.
   */
  private PNode lastPicked;

  public DragHandlerBase( GraphView graphView) {
    this.graphView = graphView;
  }

  @Override
  public void mousePressed(PInputEvent e) {
    super.mousePressed(e);
    // Only the first press of a click sequence changes the selection; double clicks are ignored
    // here.
    if (e.isLeftMouseButton() && e.getClickCount() == 1) {
      ModelItem mi = findGraphItem(e.getPickedNode());

      // The menu shortcut mask is Ctrl on most platforms and Command on macOS.
      boolean isMacCtrl = (e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
      boolean isShift = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
      if (isMacCtrl || isShift) {
        if (mi != null) {
          boolean leaf = mi.getLineType().getKind() == 1;
          // Cases: Shift on a kind-1 item does nothing; the menu key on a kind-1 item removes it
          // from the selection; either modifier on any other item adds it. With both modifiers
          // held on a kind-1 item, the first test fails and nothing happens.
          if (!isShift || !leaf) {
            if (graphView.getItem() != null) {
              SelectionSet ss = graphView.getItem().getSelection();
              SelectionSet ssNew = new SelectionSet();
              ssNew.addNode(mi);
              if (isMacCtrl && leaf) {
                ss.subtract(ssNew);
              }
              else {
                ss.unionWith(ssNew);
              }
              // The existing selection is changed in place and then written back through
              // setSelection.
              graphView.getItem().setSelection(graphView, ss);
            }
          }
        }
      }
      else {
        // A plain press replaces the selection with the clicked item. A press with no RelationView
        // ancestor sets an empty set, which clears the selection.
        if (graphView.getItem() != null) {
          SelectionSet ss = new SelectionSet();
          if (mi != null) {
            ss.addNode(mi);
          }
          graphView.getItem().setSelection(graphView, ss);
        }
      }
    }
  }
  
  //
  // super.mouseDragged(event) will call startDrag if shouldStartDragInteraction() returns true.
  // notice that shouldStartDragInteraction() is always false, i.e., no drag interaction
  //
  @Override
  protected void startDrag(PInputEvent event) {
    super.startDrag(event);
  }
  
  protected boolean shouldStartDragInteraction(PInputEvent event) {
      return false;
  }  

  public void mouseMoved(PInputEvent event) {
    // Crosshair over edges, default cursor anywhere else.
    if (event.getPickedNode() instanceof EdgeNode) {
      graphView.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }
    else {
      graphView.getCanvas().setCursor(Cursor.getDefaultCursor());
    }

    // Every move is submitted; the picked node is read later in eventBounced, on the event the
    // Debouncer hands back.
    throttle.submit(event, this, true);
  }

  /**
   * Debouncer callback; the object is the PInputEvent submitted in mouseMoved. A node with no
   * RelationView ancestor sets a null hover item.
   */
  public void eventBounced(Object obj2) {
    PInputEvent event = (PInputEvent) obj2;
    if (event.getPickedNode() != lastPicked) {
      lastPicked = event.getPickedNode();
      if (graphView.getItem()!=null) {
        graphView.getItem().setHoverItem(graphView,findGraphItem(lastPicked));
      }
    }
  }

  /**
   * Scroll the view vertically when the wheel is rotated
   * 
   */
  public void mouseWheelRotated(PInputEvent event) {
    if (!isFullyVisible()) {
      // Tries 15 units per wheel notch first and falls back to 1 unit per notch near the edge. For
      // example, rotation 2 tries 30, then 2. The offset is applied to y.
      int dx = (event.getWheelRotation() * 15);
      boolean canscroll = canScrollBy(dx);
      if (!canscroll) {
        dx = event.getWheelRotation();
        canscroll = canScrollBy(dx);
      }
      if (canscroll) {
        PBounds pb = graphView.getCanvas().getCamera().getViewBounds();
        // The new bounds are passed with duration 0, so the camera jumps instead of animating.
        pb.y += dx;
        HeadwayLogger.debug("PGVInputHandler1:pgviewer.getCanvas().getCamera().animateViewToPanToBounds(newBounds, 0);");
        graphView.getCanvas().getCamera().animateViewToPanToBounds(pb, 0);
      }
    }

  }

  public boolean isFullyVisible() {
    PBounds world = graphView.getCanvas().getCamera().getUnionOfLayerFullBounds();
    PBounds view = graphView.getCanvas().getCamera().getViewBounds();
    // True only when the content fits in both width and height.
    return world.getHeight() <= view.getHeight() && world.getWidth() <= view.getWidth();
  }

  public boolean canScrollBy(int dx) {
    PBounds world = graphView.getCanvas().getCamera().getUnionOfLayerFullBounds();
    PBounds view = graphView.getCanvas().getCamera().getViewBounds();
    // Upward moves must keep the view's top at or below the content's top. For example, view.y 10
    // and world.y 0 reject -15 but accept -1. A zero offset is never allowed.
    if (dx < 0 && view.y + dx >= world.y)
      return true;

    if (dx > 0 && ((view.y + view.height) + dx) <= (world.y + world.height))
      return true;
    return false;
  }

  /**
   * Walks up the parent chain to the nearest RelationView and returns its model item. Returns null
   * when the root is reached without finding one.
   */
  public static ModelItem findGraphItem(PNode node) {
    if (node != null && node instanceof RelationView) {
      return ((RelationView) node).getGraphItem();
    }
    if (node == null)
      return null;
    return findGraphItem(node.getParent());
  }

}

/*
 * Turns Piccolo input events on a layering diagram into controller calls. A press notifies the
 * optional PressListener, resolves a pending dependency highlight through a SelectionActivity and
 * then updates the selection. Moves and clicks go through the static Debouncer, so hover picking,
 * double-click and rename callbacks run later with the original event. Hover picking also drives
 * auto-scrolling near the view edges, and wheel events pan the camera. The controller's
 * highlighted flag is shared state, and in this class only SelectionActivity.finish clears it.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.edit.DependencyOp;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Environment;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.PressListener;
import com.miretra.widgets.interaction.InteractionTarget;
import com.miretra.widgets.layering.options.LayeringPreferences;

import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Handles mouse events on a layering diagram: selection through the
 * {@link DiagramController}, hover highlighting ({@link #pickItem(Point2D)}),
 * double-click and rename callbacks through a shared 100ms {@link Debouncer},
 * mouse wheel scrolling and auto-scrolling near the view border.
 */
public class LayeringMouseHandler extends PDragSequenceEventHandler {
  final DiagramController controller;
  /**
   * Time of the previous click in milliseconds; it separates a slow second click, which starts a
   * rename, from a quick one.
   */
  private long lastClickTime = 0;

  public LayeringMouseHandler(DiagramController controller, InteractionTarget actionTarget, PressListener pressListener) {
    this.controller = controller;
    this.pressListener = pressListener;
    // Leaving the diagram clears the hover selection and, while a dependency highlight is on, ends
    // it through finish without executing the activity.
    controller.diagram.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseExited(MouseEvent e) {
        controller.selectOnly((BaseLayerNode) null);
        if(controller.highlighted) {
          SelectionActivity activity = new SelectionActivity(controller.diagram.getDiagram(), e.getX(), e.getY());
          activity.finish();
        }
      }
    });
  }


// ---------------------------------------------- CLICK HANDLING -------------------------------------------------

  public void mouseClicked(final PInputEvent e) {
    // While any Piccolo activity is scheduled, a multi-click is dropped entirely, without a rename
    // check and without updating lastClickTime.
    if (e.getClickCount() > 1) {
        if(controller.diagram.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) {
            return;
        }
      debouncer.schedule(e, doubleClickCallback, true);
    }
    // a second single click after a pause starts a rename
    if (System.currentTimeMillis() - lastClickTime > 600 && System.currentTimeMillis() - lastClickTime < 1500) {

      // A click 800 ms after the previous one schedules a rename; one after 300 ms or after 2000
      // ms does not.
      debouncer.schedule(e, renameCallback, true);
    }
    lastClickTime = System.currentTimeMillis();
  }

  protected final Debouncer.Callback doubleClickCallback = new Debouncer.Callback() {
      public void eventBounced(Object arg) {
        controller.fireDoubleClicked(arg);
      }
    };

  protected final Debouncer.Callback renameCallback = new Debouncer.Callback() {
    public void eventBounced(Object arg) {
      controller.fireRename(arg);
    }
  };


// ----------------------------------------- MOUSE PRESSED and RELEASED -----------------------------------------

  @Override
  public void mousePressed(PInputEvent e) {
      if(pressListener != null) {
          pressListener.onPress();
      }
    // A pending highlight is resolved by executing a SelectionActivity at the press position
    // before the press changes the selection.
    if (controller.highlighted) {
    	SelectionActivity activity = new SelectionActivity(controller.diagram.getDiagram(),(int) e.getCanvasPosition().getX(),(int) e.getCanvasPosition().getY());
      controller.diagram.getDiagram().getLayeringModel().execute(activity);
    }
    handleSelection(e, true);
  }

  public void mouseReleased(PInputEvent e) {
  }

  protected void handleSelection(PInputEvent e, boolean pressed) {
    if (pressed) {
        BaseLayerNode item = controller.pickItemAt(e.getCanvasPosition());

        // Operator labels go to the host dispatcher; the dispatch is hierarchical when Ctrl is
        // held on any platform, or Meta on macOS.
        if (item instanceof OperatorLabel && controller.host != null) {
            controller.host.dispatch((OperatorLabel) item, e.isControlDown() || Environment.getInstance().isMacOsX() && e.isMetaDown());
        }
        else if (item != null) {

        	if (e.getClickCount() == 1) {

                // a plain click on an already selected item changes nothing
                if(item.isSelected() && (Environment.getInstance().isMacOsX() || e.isControlDown() == false) && (Environment.getInstance().isMacOsX() == false || e.isMetaDown() == false)){
                    return;
                }

                // The early return lets a selected item reach this point only with the toggle
                // modifier held (Ctrl, or Meta on macOS), so replace ends up false exactly for
                // items that are already selected.
                boolean replace = true;
        		if (item.isSelected()) {
        			if ((Environment.getInstance().isMacOsX() == false && e.isControlDown()) || (Environment.getInstance().isMacOsX() && e.isMetaDown())) {
        				replace = false;
        			}
        		}
                // Shift, the toggle modifier, or a right click on a selected item keeps the rest
                // of the selection instead of clearing it.
                boolean clear = true;
                if (e.isShiftDown() || (!Environment.getInstance().isMacOsX() && e.isControlDown()) || (Environment.getInstance().isMacOsX() && e.isMetaDown()) ||
                    (item.isSelected() && e.getButton() == MouseEvent.BUTTON3)) {
                    clear = false;
                }
                // A lone override edge is selected through applySelection with a one-element
                // array; every other case goes through selectItem.
                if (clear && item instanceof OverrideEdge) {
                    OverrideEdge orig = (OverrideEdge) item;
                    BaseLayerNode list[] = new BaseLayerNode[]{orig};
                    controller.applySelection(list, replace, clear, e.isShiftDown(), true);
                }
                else {
                    controller.selectItem(item, replace, clear, e.isShiftDown(), true);
                }
            }
        }
        else {
          // A press on empty space clears the selection unless Shift or Ctrl is held; Meta is not
          // checked here.
          if (!e.isShiftDown() && !e.isControlDown()) {
            controller.selectItem((BaseLayerNode) null, true, true, false, true);
          }
        }
    }
  }

  public void mouseDragged(PInputEvent e) {
  }


// ------------------------------ MOUSE MOVED & HOVER -----------------------------------------
  public void mouseMoved(PInputEvent e) {
     // Moves are ignored while any activity is scheduled; otherwise the hover pick is debounced,
     // and during a highlight the mouse position is stored and the component is repainted at once.
     if(controller.diagram.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) {
        return;
    }
    debouncer.schedule(e, hoverCallback, true);
    if (controller.highlighted) {
      controller.setMousePosition(e.getCanvasPosition());
      controller.getComponent().repaint();
    }
  }

  final Debouncer.Callback hoverCallback = new Debouncer.Callback() {
    public void eventBounced(Object arg) {
      final PInputEvent e = (PInputEvent) arg;
      pickItem(e.getCanvasPosition());
    }
  };


  /**
   * A transient DependencyOp that looks up the override dependency between the selected node and
   * the node under a point, then ends the highlight. Both nodes are captured in the constructor,
   * and only while a highlight is on and something is selected; otherwise they stay null and
   * navigate finds nothing.
   */
  public class SelectionActivity extends DependencyOp {
    BaseLayerNode originalSelection=null;
    BaseLayerNode pickedItem=null;

    public SelectionActivity(Grid root, int x, int y) {
      super(root);
      if (controller.highlighted && controller.selectedItem!=null) {
    	originalSelection = controller.selectedItem;
        pickedItem = controller.pickItemAt(x, y);
      }
    }

    @Override
    public boolean isTransient() {
      return true;
    }
          

    @Override
    public synchronized void navigate() {
      // The finally block runs finish even if findOverride throws, so the highlighted flag and the
      // stored mouse position are reset in every case.
      try {
        if (pickedItem!=null && pickedItem instanceof ComponentNode && originalSelection!=null && originalSelection instanceof ComponentNode) {
          this.dependency = ((ComponentNode)originalSelection).findOverride((ComponentNode)pickedItem);
        }
      } finally {
        finish();
      }
    }

    public void finish() {
      controller.setSelectedItem((BaseLayerNode)null);
      controller.setMousePosition((Point2D)null);
      controller.highlighted = false;
      controller.getComponent().repaint();
    }
  }

  /**
   * An operator label is highlighted together with its item, any other item becomes the only
   * selection, and an empty spot clears the selection. Auto-scrolling runs in finally, so it
   * happens even when picking throws.
   */
  public BaseLayerNode pickItem(final Point2D position) {
    try {
      BaseLayerNode item = controller.pickItemAt(position);
      if (item != null) {
        if (item instanceof OperatorLabel) {
          controller.updateHighlight(new BaseLayerNode[]{item, ((OperatorLabel)item).getItem()});
        }
        else {
          controller.selectOnly(item);
        }
      }
      else {
        controller.selectOnly((BaseLayerNode) null);
      }

      return item;
    }
    finally {
      autoScroll(position);
    }
  }

  /**
   * Checks the top, bottom, left and right edges in that order and stops at the first scroll that
   * succeeds. An edge counts only if the content extends past it and the pointer is within 20 view
   * units inside it, and the step equals the pointer's distance from that edge. For example, with
   * the view top at 100 and the pointer at 105, dy is -5, and the view moves up by 5 if the
   * content reaches 95.
   */
  private void autoScroll(Point2D position) {
    int AUTOSCROLL_SENSITIVITY = 20;

    Point2D canvasPos = (Point2D) position.clone();
    // The canvas position is converted to view coordinates so it can be compared with the camera's
    // view bounds.
    Point2D transformed = controller.diagram.getCamera().localToView(canvasPos);

    if (transformed != null && LayeringPreferences.isAutoScrollEnabled()) {

      PBounds unionBound = controller.diagram.getCamera().getUnionOfLayerFullBounds();
      PBounds newViewBound = controller.diagram.getCamera().getViewBounds();

      if (newViewBound.y > unionBound.y) {
        double dy = 0;
        if (transformed.getY() - newViewBound.y < AUTOSCROLL_SENSITIVITY) {
          dy = newViewBound.y - transformed.getY();
        }
        // The int cast truncates, so a gap of less than one unit becomes 0, and
        // canScrollVertically rejects that.
        if (dy < 0 && scrollVertically((int) dy)) {

          return;
        }
      }

      if (newViewBound.y + newViewBound.height < unionBound.y + unionBound.height) {
        double dy = 0;
        if ((newViewBound.y + newViewBound.height) - transformed.getY() < AUTOSCROLL_SENSITIVITY) {
          dy = (newViewBound.y + newViewBound.height) - transformed.getY();
        }
        if (dy > 0 && scrollVertically((int) dy)) {

          return;
        }
      }

      if (newViewBound.x > unionBound.x) {
        double dx = 0;
        if (transformed.getX() - newViewBound.x < AUTOSCROLL_SENSITIVITY) {
          dx = newViewBound.x - transformed.getX();
        }
        if (dx < 0 && newViewBound.x + dx >= unionBound.x && scrollHorizontally((int) dx)) {

          return;
        }
      }


      if (newViewBound.x + newViewBound.width < unionBound.x + unionBound.width) {
        double dx = 0;
        if ((newViewBound.x + newViewBound.width) - transformed.getX() < AUTOSCROLL_SENSITIVITY) {
          dx = (newViewBound.x + newViewBound.width) - transformed.getX();
        }
        if (dx > 0 && newViewBound.x + dx <= unionBound.x + unionBound.width && scrollHorizontally((int) dx)) {

          return;
        }
      }
    }
  }

  protected final PressListener pressListener;

// ------------------------------------- MOUSE WHEEL SCROLLING ----------------------------------------

  public void mouseWheelRotated(final PInputEvent aEvent) {
    // Wheel input pans only when the content overflows the view, and Shift makes the pan
    // horizontal. Each notch first tries 30 units; if that would pass the content edge, it retries
    // with one unit per notch, so a rotation of 2 tries 60 and then 2.
    if (!contentFitsView()) {
      if (aEvent.isShiftDown()) {
        if (!scrollHorizontally(aEvent.getWheelRotation() * 30)) {
          scrollHorizontally(aEvent.getWheelRotation());
        }
      }
      else {
        if (!scrollVertically(aEvent.getWheelRotation() * 30)) {
          scrollVertically(aEvent.getWheelRotation());
        }
      }
    }
  }

  /**
   * Moves the view bounds by the given amount with a zero-duration pan and reports whether the
   * move stayed within the content.
   */
  public boolean scrollVertically(int amount) {
    if (canScrollVertically(amount)) {
      PBounds newBounds = controller.diagram.getCamera().getViewBounds();
      newBounds.y += amount;
      HeadwayLogger.debug("LWMouseAdapter1:getCamera().animateViewToPanToBounds(newBounds, 0);");
      controller.diagram.getCamera().animateViewToPanToBounds(newBounds, 0);
      return true;
    }
    else {
      return false;
    }
  }

  public boolean scrollHorizontally(int amount) {
    if (canScrollHorizontally(amount)) {
      PBounds newBounds = controller.diagram.getCamera().getViewBounds();
      newBounds.x += amount;
      HeadwayLogger.debug("LWMouseAdapter2:getCamera().animateViewToPanToBounds(newBounds, 0);");
      controller.diagram.getCamera().animateViewToPanToBounds(newBounds, 0);
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * True when the content's full bounds fit inside the view in both height and width; in that case
   * the wheel does nothing.
   */
  boolean contentFitsView() {
    PBounds unionBound = controller.diagram.getCamera().getUnionOfLayerFullBounds();
    PBounds viewBound = controller.diagram.getCamera().getViewBounds();
    return unionBound.getHeight() <= viewBound.getHeight() && unionBound.getWidth() <= viewBound.getWidth();
  }

  /**
   * A move is allowed only if the view stays inside the content. With the view at y 100 and height
   * 400, and the content at y 0 and height 600, a dy of 100 ends at 600 and passes, while 150 ends
   * at 650 and fails; a dy of 0 is never allowed.
   */
  private boolean canScrollVertically(int dy) {
    PBounds unionBound = controller.diagram.getCamera().getUnionOfLayerFullBounds();
    PBounds viewBound = controller.diagram.getCamera().getViewBounds();
    if (dy < 0 && viewBound.y + dy >= unionBound.y)
      return true;
    if (dy > 0 && viewBound.y + viewBound.height + dy <= unionBound.y + unionBound.height)
      return true;
    return false;
  }

  private boolean canScrollHorizontally(int dx) {
    PBounds unionBound = controller.diagram.getCamera().getUnionOfLayerFullBounds();
    PBounds viewBound = controller.diagram.getCamera().getViewBounds();
    if (dx < 0 && viewBound.x + dx >= unionBound.x)
      return true;
    if (dx > 0 && viewBound.x + viewBound.width + dx <= unionBound.x + unionBound.width)
      return true;
    return false;
  }



// ------------------------------------------------ CLASS WIDE FIELDS ---------------------------------------
  protected static final Debouncer debouncer = new Debouncer(100);

  /**
   * Follows a drag over the diagram: marks the item under the drag and scrolls near the edges.
   */
  public void updateDragLocation(Point location) {
    // Converts the AWT point to a Point2D and runs the same pick and auto-scroll that hovering
    // does.
    pickItem(new Point2D.Double(location.getX(), location.getY()));
  }
}

package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.PartitionStats;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.slot.SingleSlot;
import com.miretra.util.slot.ThreadListener;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.busy.BusyScrollPane;
import com.miretra.widgets.graphs.GraphEvent;
import com.miretra.widgets.graphs.GraphItem;
import com.miretra.widgets.graphs.ItemView;
import com.miretra.widgets.graphs.SelectionEvent;
import com.miretra.widgets.graphs.ViewFlags;

import edu.umd.cs.piccolo.PNode;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A view of an hgView in a graph.
 * 
 */
public class GraphView extends ItemView implements ThreadListener {

  /** The diagram being displayed within a swing component. */
  private final ViewContext canvas;
  private final BusyScrollPane scrollPane;
  private final SingleSlot layoutQueue;

  private final BrowserWindow canvasHolder;
  private ViewFactory layoutStyle = new LabelUIFactory();

  /**
   * Both limits count edges, not nodes, and are checked in fitsLimit before any layout starts.
   */
  private int smallGraphLimit = 50000;
  private int largeGraphLimit = 50000;
  private final int layoutDepth;
  private final boolean useFastLayout;

  public GraphView() {
    // No diagram flags, layout depth 1 and the normal layout.
    this(null, 1, false);
  }

  public GraphView(ViewFlags diagramType, int layoutDepth, boolean useFastLayout) {
    super(diagramType);
    this.canvas = new ViewContext(this);
    this.canvasHolder = new BrowserWindow(canvas);
    canvasHolder.setCanvas(canvas);

    this.layoutDepth = layoutDepth;
    this.useFastLayout = useFastLayout;
    this.layoutQueue = new SingleSlot();
    this.layoutStyle = new LabelUIFactory();
    this.scrollPane = new BusyScrollPane(this);
    scrollPane.add(canvas);
    setLinked(true);
  }

  /** The graph item, which keeps this view's selection. */
  public GraphItem getSelectionManager() {
    return getItem();
  }

  public ViewContext getCanvas() {
    return canvas;
  }

  /**
   * Accessor for the scrollPane field.
   * 
   * @return Value of field scrollPane.
   */
  public BusyScrollPane getScrollPane() {
    return scrollPane;
  }

  @Override
  public Component createComponent() {
    return scrollPane;
  }

  /**
   * Accessor for the canvasHolder field.
   * 
   * @return Value of field canvasHolder.
   */
  public JComponent getCanvasHolder() {
    return canvasHolder;
  }

  /**
   * Element limit setter.
   * 
   * @param isUIModel true to set the limit used when the view has a partitioner.
   * @param newLimit the new limit.
   */
  public void setLimit(boolean isUIModel, int newLimit) {
    // True sets the limit that fitsLimit applies to views with a partitioner.
    if (isUIModel)
      largeGraphLimit = newLimit;
    else
      smallGraphLimit = newLimit;
  }

  /**
   * Element limit accessor.
   * 
   * @param isUIModel true for the limit used when the view has a partitioner.
   * @return Value of the limit for that kind of view.
   */
  public int getLimit(boolean isUIModel) {
    return isUIModel ? largeGraphLimit : smallGraphLimit;
  }

  /**
   * Accessor for the layoutStyle field.
   * 
   * @return Value of field layoutStyle.
   */
  public ViewFactory getLayoutStyle() {
    return layoutStyle;
  }

  /**
   * Mutator for the layoutStyle field.
   * 
   * @param newStyle The new LayoutStyle value.
   */
  public void setLayoutStyle(ViewFactory newStyle) {
    // Null is ignored, so layoutStyle never becomes null here.
    if (newStyle != null)
      layoutStyle = newStyle;
  }

  /**
   * @see com.miretra.widgets.graphs.ItemView#onViewRemoved(HGView)
   */
  @Override
  protected void onViewRemoved(HGView oldView) {

    try {
      canvasHolder.clear();
      canvas.resetView();
    }
    catch (Exception ee) {
      // Piccolo errors while clearing are logged and otherwise ignored.
      HeadwayLogger.info("Non-critical Piccolo error (probably threading-related): " + ee);
    }
  }

  /**
   * @see com.miretra.widgets.graphs.ItemView#onViewCreated(HGView)
   */
  @Override
  protected void onViewCreated(HGView newView) {

    // Clears the old diagram and recentres the camera before the new layout is queued.
    onViewRemoved(null);
    startLayout(newView);

  }

  void startLayout(HGView newView) {
    // Whatever the slot holds is released first; a view over the limit then leaves nothing new in
    // it.
    layoutQueue.releaseCurrent();
    PartitionStats ps = new PartitionStats(newView);
    if (!fitsLimit(newView, ps))
      scrollPane.showMessage(tooBigMessage(newView, ps));
    else {
      scrollPane.showBusy();
      // The task lays out getView(); newView is only used for the size check.
      LayoutTask lt = new LayoutTask(scrollPane, this, getView(), layoutDepth, useFastLayout);
      layoutQueue.setCurrent(lt);
    }
  }

  /**
   * A count equal to the limit still fits. With a limit of 50000, 50000 edges pass and 50001 are
   * rejected.
   */
  private boolean fitsLimit(HGView newView, PartitionStats ps) {
    int edgeCount = ps.getEdgeCount();
    if (newView.getPartitioner() == null && edgeCount > smallGraphLimit)
      return false;
    if (newView.getPartitioner() != null && edgeCount > largeGraphLimit)
      return false;
    return true;
  }

  /**
   * Subclasses can override this to report the size; this version ignores both arguments.
   */
  protected String tooBigMessage(HGView newView, PartitionStats ps) {
    return "Graph too big";
  }

  public void threadStarted(ThreadTask task) {
  } // not used

  public void threadMessage(ThreadTask task, String s) {
  } // not used

  public void threadCancelled(ThreadTask task) {
    HeadwayLogger.info("Thread cancelled " + task.getName());
  }

  public void threadFailed(ThreadTask task, Throwable problem) {
    HeadwayLogger.info("An error was encountered laying out the graph. Probably not critical. "
        + problem);
    HeadwayLogger.logStackTrace(problem);
  }

  /**
   * This callback may arrive off the Swing thread, so the result is applied through invokeLater.
   */
  public void threadCompleted(ThreadTask task) {
    if (task.isCancelled())
      return;

    // invokeLater takes a Runnable, so this ThreadTask runs as one on the event thread.
    SwingUtilities.invokeLater(new ThreadTask() {
      @Override
      public void execute() {
        applyLayout((LayoutTask) task);
      }
    });

  }

  /**
   * Cancellation is checked again because the task may be cancelled after threadCompleted queued
   * this call. A closed scroll pane also discards the result.
   */
  private synchronized void applyLayout(LayoutTask task) {
    if (task.isCancelled())
      return;
    if (scrollPane.isClosed())
      return;

    HGView newView = task.getDiagram();
    canvas.setGraph(newView);
    // The return value is ignored; this refreshes node fills and repaints.
    getSelectedNode();
    canvasHolder.setCanvas(canvas);
    canvasHolder.refresh();
  }

  @Override
  protected void onGraph(GraphEvent ge) {
    getSelectedNode();
  }

  public void centerOnSelection(SelectionEvent se) {
    PNode n = getSelectedNode();
    // Skipped when this view raised the selection, so its own clicks do not move the camera. The
    // camera pans over 400 ms.
    if (n != null && se.getOrigin() != this) {
      HeadwayLogger.debug("PGViewer1:canvas.getCamera().animateViewToCenterBounds(firstselectedobject.getFullBounds()");
      canvas.getCamera().animateViewToCenterBounds(n.getFullBounds(), false, 400);
    }
  }

  public PNode getSelectedNode() {

    PNode firstselectedobject = null;
    // While a layout is held in the slot, the layer is not scanned and null is returned.
    if (!layoutQueue.hasCurrent()) {
      firstselectedobject = findSelectableNode(getCanvas().getLayer());      

      getCanvas().repaint();
      getCanvas().getCamera().repaint();
    }
    
    return firstselectedobject;
  }
  
  /**
   * Scans only direct children of the node, which covers all nodes because addGraphNodes puts
   * every one on the layer. Every LabelOwner gets its fill updated, even after a match; the first
   * with line type kind 1 is returned.
   */
  private PNode findSelectableNode(PNode node) {
    PNode firstselectedobject = null;
    Iterator i = node.getChildrenIterator();
    while (i.hasNext()) {
      PNode child = (PNode) i.next();
      if (child instanceof LabelOwner) {
        LabelOwner dn = (LabelOwner) child;
        dn.updateFill(getController());
        if (firstselectedobject==null && dn.getGraphItem().getLineType().getKind()==1) {
          firstselectedobject=child;
        }
      }
    }
    return firstselectedobject;
  }
}

/*
 * Piccolo canvas that shows a GraphView. It replaces Piccolo's default pan and zoom handlers with
 * a RectangleSelectHandler, recenters the content on resize, and fills its single layer from an
 * HGView. setGraph walks the root graph recursively, adding each partition's node and each
 * relation's node to that one layer; nested groups are placed using their parent's layout
 * transform. The canvas also answers tooltips from RelationView nodes, offers the CellRendererPane
 * that PartitionView paints labels with, and draws a trial-license notice when flagged.
 */
package com.miretra.widgets.diagram;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Relation;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.buttons.ActionTarget;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolox.event.PNotification;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.Action;
import javax.swing.CellRendererPane;
import javax.swing.ToolTipManager;

public class ViewContext extends PCanvas {
 
  /**
   * Held as the DragHandlerBase type and also given keyboard focus.
   */
  private final DragHandlerBase handler;
  /**
   * PartitionView.paint uses this pane to paint its JLabel onto the canvas.
   */
  private final CellRendererPane cellRenderer;

  public ViewContext(GraphView forView) {
    this.cellRenderer = new CellRendererPane();

    // Removing Piccolo's defaults means mouse drags no longer pan or zoom the camera.
    removeInputEventListener(getPanEventHandler());
    removeInputEventListener(getZoomEventHandler());
    handler = new RectangleSelectHandler(forView);
    addInputEventListener(handler);
    this.getRoot().getDefaultInputManager().setKeyboardFocus(handler);
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        HeadwayLogger.debug("PGVCanvas1:getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference()");
        // On every resize, recenters the whole layer immediately; false leaves the scale
        // unchanged.
        getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference(), false, 0);
      }
    });
    // Registration is needed for Swing to call getToolTipText below.
    ToolTipManager.sharedInstance().registerComponent(this);
    
  }


  /**
   * Pans the camera so the layer's full global bounds come into view, over the stored duration.
   */
  public class PanToBoundsAction extends ActionTarget {
    private final long duration;
    PanToBoundsAction(long duration, boolean hasBeenVisible) {
      this.duration = duration;
    }

    @Override
    public void execute(Action action) {

      HeadwayLogger.debug("PGVCanvas4:getCamera().animateViewToPanToBounds(getLayer().getGlobalFullBounds(), duration);");
      getCamera().animateViewToPanToBounds(getLayer().getGlobalFullBounds(), duration);
    }
  }
  
  /**
   * Flag this canvas as being in trial mode, in which case display something
   * so reflecting
   * @param trialMode flag if in trial mode
   */
  public void setTrialMode(boolean trialMode) {
    // The property is present only while in trial mode, since paint tests for non-null.
    if (trialMode)
      putClientProperty("trialmode", trialMode);
    else
      putClientProperty("trialmode", null);
  }
  
  @Override
  public void paint(Graphics gout) {
    super.paint(gout);
    
    if (getClientProperty("trialmode") != null) {
      gout.setColor(Color.gray);
      // Drawn after super.paint so it sits on top of the diagram, 50 pixels left of center and 20
      // down.
      gout.drawString("TRIAL LICENSE", getWidth()/2-50, 20);
    }
  }
  
  
  

  /**
   * Accessor for the cellRenderer field.
   * 
   * @return Value of field cellRenderer.
   */
  public CellRendererPane getRendererPane() {
    return cellRenderer;
  }

  public void resetView() {
    // Both camera and layer children are removed before the view is reset.
    getCamera().removeAllChildren();
    getLayer().removeAllChildren();
    Rectangle2D r = new Rectangle2D.Double();
    r.setFrame(-1, -1, 2, 2);
    HeadwayLogger.debug("PGVCanvas2:getCamera().animateViewToCenterBounds(r, false, 0);");
    // Centers on a 2x2 square around the origin, then sets the scale to 1, so the next graph
    // starts unscaled.
    getCamera().animateViewToCenterBounds(r, false, 0);
    getCamera().setViewScale(1);
  }

  /** adds the nodes to the view, given an HGView as a parameter.  */
  public void setGraph(HGView newView) {
    // The top level gets a null parent transform.
    addGraphNodes(newView.getRootGroup().getGraph(), null);
    // Invalidates cached bounds, layout and paint so the newly added children are counted when the
    // bounds are read below.
    getCamera().invalidateFullBounds();
    getCamera().invalidateLayout();
    getCamera().invalidatePaint();

    HeadwayLogger.debug("PGVCanvas3:getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference()");
    getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference(), false, 0 );
  }
  
  private void addGraphNodes(Graph g, PAffineTransform parentTransform) {
    NodeCursor it = g.nodeIterator();
    // Every node, nested or not, goes into the same flat layer, and nesting exists only through
    // transforms. A nested group's nodes are added right after their parent, and each graph's
    // edges after all its nodes, so later additions paint on top.
    while (it.hasNext()) {
      Partition p = (Partition) it.next();
      PNode node = NodeRegistry.getNodeFor(p);
      addNodeToLayer(node, parentTransform);
      Decoration subGroup=p.getKeyHolder().getGroup();
      if (subGroup != null) {
        // The node of a partition that has a group must be a PartitionNode, or this cast fails.
        PAffineTransform pat = (( PartitionNode)node).getLayoutTransform();
        // Combines the parent's transform with this node's transform so offsets accumulate over
        // depth. For example, translations (5,5) and (16,21) give (21,26).
        if (parentTransform!=null)
          pat.concatenate(parentTransform);
        addGraphNodes(subGroup.getGraph(), pat);
      }
    }
    EdgeCursor ee = g.edgeIterator();
    while (ee.hasNext()) {
      Relation r = (Relation) ee.next();
      PNode edge = NodeRegistry.getUIFor(r);
      addNodeToLayer(edge, parentTransform);
    }
  }

  private void addNodeToLayer(PNode node, PAffineTransform parentTransform) {
    // Every added node's transform is overwritten with the given one.
    node.setTransform(parentTransform);
    getLayer().addChild(node);
  }

  public void onSelectionChanged(PNotification arg0) {
    HeadwayLogger.info("selection changed");
  }

  @Override
  public String getToolTipText(MouseEvent event) {
    // Uses the node currently under the mouse as tracked by Piccolo, not the event's coordinates;
    // returning null shows no tooltip.
    PNode node = getRoot().getDefaultInputManager().getMouseOver().getPickedNode();
    if (node instanceof PartitionNode) {
    }
    if (node instanceof RelationView) {
      RelationView re = (RelationView) node;
      return re.getTooltipText();
    }
    return null;
  }
}

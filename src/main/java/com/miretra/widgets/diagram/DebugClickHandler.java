/*
 * On a left mouse press, logs the camera's view bounds, the union of all layer bounds and whether
 * the view contains that union. When the picked node is a PartitionNode, it also logs the node's
 * graph item, its bounds, the press position relative to the node and in canvas terms, and an x
 * offset.
 */
package com.miretra.widgets.diagram;

import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

public class DebugClickHandler extends PBasicInputEventHandler {

  public void mousePressed(PInputEvent e) {
    if (e.isLeftMouseButton()) {
      PBounds view = e.getCamera().getViewBounds();
      PBounds world = e.getCamera().getUnionOfLayerFullBounds();
      NodeRegistry.logBounds("View ", view);
      NodeRegistry.logBounds("World", world);
      boolean allVisible = view.contains(world);
      HeadwayLogger.info("All is visible = " + allVisible);
      if (e.getPickedNode() instanceof PartitionNode) {
        PartitionNode pn = (PartitionNode) e.getPickedNode();
        HeadwayLogger.info("Click on " + pn.getGraphItem());
        NodeRegistry.logBounds("CG ui", pn.getBoundsReference());
        // Subtracts the absolute values of the two x coordinates. For example, bounds x -40 and
        // press x 25 give 40 - 25 = 15, which is cut to an int when logged.
        double rx = Math.abs(pn.getBoundsReference().getX())
            - Math.abs(e.getPosition().getX());
        NodeRegistry.logCoords("Rel pos", e.getPositionRelativeTo(pn));
        NodeRegistry.logCoords("Act pos", e.getPosition());
        HeadwayLogger.info("Rel x: " + (int) rx);
      }
    }
  }
}

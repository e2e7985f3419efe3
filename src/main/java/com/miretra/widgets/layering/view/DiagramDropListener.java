package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.common.NodeMenuHandler;
import com.miretra.widgets.interaction.InteractionTarget;
import com.miretra.widgets.layering.dnd.TransferData;
import com.miretra.widgets.layering.interaction.DiagramDropTarget;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Lets cells be dropped on a diagram: finds the flavour that carries cells, forwards the drag to the diagram and
 * hands it the dropped data.
 */
public class DiagramDropListener implements DropTargetListener {

  private final InteractionTarget target;
  private DiagramDropTarget diagram;
  private DataFlavor flavor;

  /**
   * @param target the interaction target of the diagram; drops are only installed for diagrams that have one
   */
  public DiagramDropListener(InteractionTarget target) {
    this.target = target;
  }

  /**
   * Makes the given diagram a drop target, and shows the target's context menu on a right click.
   */
  public void install(DiagramDropTarget diagram) {
    // Without a target nothing is installed and diagram stays null; this listener is not
    // registered.
    if (target == null)
      return;
    this.diagram = diagram;
    // The last argument makes the drop target active at once.
    new DropTarget(diagram.getComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this, true);
    new NodeMenuHandler(target).attach(diagram.getComponent());
  }

  /**
   * The first flavour that carries cells, a cell array, a diagram or transfer data.
   */
  private DataFlavor findFlavor(DataFlavor[] flavors) {
    for (int i = 0; i < flavors.length; i++) {
      Class c = flavors[i].getRepresentationClass();
      // The first matching flavour wins. An array counts only when it is exactly Cell[], not an
      // array of a Cell subtype.
      if (TransferData.class.isAssignableFrom(c) || Cell.class.isAssignableFrom(c) || Cell[].class.equals(c)
          || Grid.class.isAssignableFrom(c))
        return flavors[i];
    }
    return null;
  }

  public void dragEnter(DropTargetDragEvent e) {
    // The flavour chosen on entry is reused by dragOver and drop.
    flavor = findFlavor(e.getCurrentDataFlavors());
    if (flavor == null)
      e.rejectDrag();
    else
      e.acceptDrag(e.getDropAction());
  }

  public void dragOver(DropTargetDragEvent e) {
    if (flavor == null) {
      e.rejectDrag();
      return;
    }
    diagram.dragOver(e);
    e.acceptDrag(e.getDropAction());
  }

  public void dropActionChanged(DropTargetDragEvent e) {
  }

  public void dragExit(DropTargetEvent e) {
    diagram.dragExit(e);
  }

  public void drop(DropTargetDropEvent e) {
    if (flavor == null) {
      e.rejectDrop();
      return;
    }
    // The drop must be accepted before the transfer data is read.
    e.acceptDrop(e.getDropAction());
    try {
      diagram.drop(e, e.getTransferable().getTransferData(flavor));
      e.dropComplete(true);
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
      e.dropComplete(false);
    } finally {
      // Cleared after every drop so the next drag chooses its flavour afresh.
      flavor = null;
    }
  }
}

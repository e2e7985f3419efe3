package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.ElementNode;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.edit.LinkCellAction;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.layering.dnd.TransferData;
import com.miretra.widgets.table.DependencyTable;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JOptionPane;

/**
 * Interacts with a DependencyTable to allow items to be dropped onto diagrams.
 */
public class DiagramDropListener implements DropTargetListener {

	/**
	 * component containing the diagrams
	 */
	protected DependencyTable table;
	
	/**
	 * an object providing events on  the listener
	 */
	protected DropTarget dropTarget; 
	
	/**
	 * true if drop is accepted
	 */
	protected boolean accepting;
	
	/**
	 * data flavor
	 */
	protected DataFlavor flavor;
	
	protected final ApplicationContext context;
	
	/**
	 * @param table Component supplying the DnD interface.
	 */
	public DiagramDropListener(DependencyTable table, ApplicationContext context) {
		// Both fields are set before the DropTarget is created, since events can come right after.
		this.table = table;
		this.context = context;
		
		// Start listening for drop target events.
		dropTarget=new DropTarget(table,DnDConstants.ACTION_COPY_OR_MOVE,this,true);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent event) {
		// The flavor has to be found first, as updateAcceptance depends on the accepting flag it
		// sets.
		updateFlavor(event);
		updateAcceptance(event);
	}
	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent event) {
		
	}
	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent event) {
		// allow scrolling when dragging
		Rectangle r = new Rectangle(event.getLocation().x,event.getLocation().y,1,1);
		table.scrollRectToVisible(r);
		updateAcceptance(event);
	}
	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent event) {
		updateAcceptance(event);
		
	}
	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	public void drop(DropTargetDropEvent event) {
		// First check to see whether the action is acceptable.
		int act=event.getDropAction();
		
		// Copy and move are handled the same; a link or no action is rejected.
		if ((act & (DnDConstants.ACTION_COPY_OR_MOVE)) !=0) {

			// Indicate that we've accepted the drop
			event.acceptDrop(event.getDropAction());

			// Get the data object...
			Transferable transferable = event.getTransferable();

			try {

				// Get picked up object as TransferData
				Object obj = transferable.getTransferData(flavor);
				// Data of any other type finishes as a successful drop that changes nothing.
				if (obj instanceof TransferData) {
					TransferData dataContainer=(TransferData)obj;

					// Determine the cursor location
					int row=event.getLocation().y / table.getRowHeight();
					
					// Drop over an existing diagram?
					Object dropTarget= table.getRowObject(row);
					if (dropTarget instanceof Grid) {
						
						// Only the first cell is used; an empty cells array throws and is reported
						// as a failed drop.
						Cell byRefCell = dataContainer.cells[0];
						
						Grid targetGrid=(Grid)dropTarget;
						// The user may unlock here; the lock is checked again below, so Cancel
						// leaves the drop refused.
						if (targetGrid.isLocked()){
							confirmUnlock(targetGrid);
						}
						if (!targetGrid.isLocked() ) {
							// A drag from another diagram carries its source grid; a drag from
							// elsewhere has none and is linked through a new target.
							if (byRefCell != null && dataContainer.source != null) {
								// The source is compared by identity, so only the very same grid
								// counts as a drop onto itself.
								if (dataContainer.source != targetGrid) {
									LinkCellAction cAction = new LinkCellAction(byRefCell, targetGrid, (AbstractGrid) dataContainer.source);									
									// Actions that cannot apply are skipped quietly and the drop
									// still counts as complete.
									if (cAction!=null && cAction.canApply()) {
										// execute the action on the diagram model
										targetGrid.getLayeringModel().execute(cAction);																										
									}
								} else {
									HeadwayLogger.info("Cannot drop a diagram onto itself");
								}
							} else if (byRefCell != null) {
								// The cell is wrapped in a new target so it is linked as a
								// declaration without a source grid.
								EditTarget byDeclaration = new EditTarget(context.getRuntimeProvider().getRuntime(), null);
								byDeclaration.addCell(byRefCell);	
								
								ElementNode source = null;
								if (byRefCell.hasElementNode()) {
									source = byRefCell.getElementNode();
								}
								LinkCellAction cAction = new LinkCellAction(byDeclaration, targetGrid, source);									
								if (cAction!=null && cAction.canApply()) {
									// execute the action on the diagram model
									targetGrid.getLayeringModel().execute(cAction);																										
								}
							}
						}
						else {
							HeadwayLogger.info("Cannot drop on to a locked diagram");
						}
					}
				}
				// Indicate to the drop object that the drop has completed
				event.dropComplete(true);
				
			} catch (Exception e) {
				// Any failure, including a cast or missing data, marks the drop as failed and
				// tells the user.
				HeadwayLogger.logStackTrace(e);
				event.dropComplete(false);
				JOptionPane.showMessageDialog(table, e.getMessage(), "Copy Error", JOptionPane.ERROR_MESSAGE);
			}
			
		} else {  // drop action was invalid --// Reject the drop
			event.rejectDrop();
		}
	}
	
	private boolean confirmUnlock(Grid targetGrid) {
		String message = "The diagram is locked for structural changes.\n" +
		                 "If you want to make structural changes (change the parent of items), \n" +
		                 "unlock the diagram under diagram properties, or "+
		                 "click \"unlock\" below.";
		String title = "Diagram locked";
		
		int response=JOptionPane.showOptionDialog(table ,
			    message,
			    title, 
			    JOptionPane.OK_CANCEL_OPTION,
			    JOptionPane.INFORMATION_MESSAGE, 
			    null, 
			    new String[]{"Unlock","Cancel"},
			    "default");
		// The first button, "Unlock", returns 0, which equals YES_OPTION; Cancel or closing leaves
		// the grid locked.
		if (response==JOptionPane.YES_OPTION){
			targetGrid.setLocked(false);
			return true;
		}
		else return false;
	}

	
	
	/**
	 * Update the acceptable state of the drop target based on the drop action and source actions.
	 *
	 * @param event the DropTargetEvent to update.
	 */
	protected boolean updateAcceptance(DropTargetDragEvent event) {
		int targetActions = event.getDropAction();
		int sourceActions = event.getSourceActions();
		boolean isAccepted = false;

		// If we have an acceptable flavor
		if (accepting && (sourceActions & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
			// Check for an acceptable drop action.
			// If the current action doesn't trigger a drop, then just
			// choose a copy action.
			if ((targetActions & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
				// If the user's action is neither copy nor move, copy is picked so the drag is
				// still allowed.
				event.acceptDrag(DnDConstants.ACTION_COPY);
				isAccepted = true;

				// Otherwise, we will honor the action specified.
			} else {
				event.acceptDrag(targetActions);
				isAccepted = true;
			}
		} else {
			event.rejectDrag();
		}
		return isAccepted;
	}
	
	/**
	 * Run on dragEnter only; the first flavor carrying TransferData is kept for the later drop.
	 */
	protected void updateFlavor(DropTargetDragEvent event) {
		// By default, we will reject a drag.
		accepting = false;

		// Let's find out what flavors we have.
		DataFlavor flavors[] = event.getCurrentDataFlavors();
		for (int i = 0; i < flavors.length; i++) {
			// If we find a flavor carrying TransferData, then we mark
			// ourselves as interested in the drag.
			Class transferClass = flavors[i].getRepresentationClass();
			if (TransferData.class.isAssignableFrom(transferClass)) {
				flavor=flavors[i];
				accepting = true;
				break;
			}
		}
	}

}

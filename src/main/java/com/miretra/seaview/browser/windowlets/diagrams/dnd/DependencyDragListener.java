package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.RuntimeDiagram;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.layering.dnd.DiagramTransferable;
import com.miretra.widgets.table.DependencyTable;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * This class interacts w/ a DependencyTable to provide drag support
 * for the rows shown in the table.
 */
public class DependencyDragListener implements DragGestureListener, DragSourceListener {

	protected final ApplicationContext context;
	
	private DependencyTable table = null;
	
	/**
	 * constructor
	 * @param table the table a drag can occur on
	 */
	public DependencyDragListener(DependencyTable table, ApplicationContext context){
		// The table must be set before the recognizer is created, since gestures read rows from
		// it.
		this.table = table;
		this.context = context;
		
		// Set up the default drag source.
		DragSource dragSource = DragSource.getDefaultDragSource();

		// Now create the drag gesture recognizer which is adapted for the
		// type of drag desired - in this case a move.
		dragSource.createDefaultDragGestureRecognizer(table,
				DnDConstants.ACTION_MOVE,
				this);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	public void dragGestureRecognized(DragGestureEvent evt){
		
		// Return if there is no selected drag element.
		RuntimeDiagram dep = (RuntimeDiagram) table.getRowObject(evt.getDragOrigin().y/table.getRowHeight());
		// The row is worked out from the y position and the fixed row height, e.g. y=45 with
		// 20-pixel rows gives row 2; every row object must be a RuntimeDiagram or the cast fails.
		if (dep!=null) {
			
			// Create target and transfer objects
			EditTarget target=new EditTarget(context.getRuntimeProvider().getRuntime(),null);
			// The target carries only the diagram's name; the diagram goes in the transferable,
			// letting a drop tell its source and refuse a drop onto itself.
			target.setName(dep.getName());
			target.prepare();

			DiagramTransferable transferable = new DiagramTransferable(target, dep);

			// Start the drag
			evt.startDrag(cursorFor(evt.getDragAction()), transferable, this);
			
			// deactivated while dragging
			DiagramTransferable.setActive(false);
		}
	}
	
	/**
	 * Get the drag cursor for the specified action.
	 *
	 * @param dragAction the drag action (copy, move, etc.)
	 * @return the cursor.
	 */
	private Cursor cursorFor(int dragAction) {
		// Any action other than move shows the copy cursor.
		return dragAction == DnDConstants.ACTION_MOVE ?
				DragSource.DefaultMoveDrop :
				DragSource.DefaultCopyDrop;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragEnter(DragSourceDragEvent dsde) {
	}
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	public void dragExit(DragSourceEvent dse) {
	}
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragOver(DragSourceDragEvent dsde) {
	}
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

}

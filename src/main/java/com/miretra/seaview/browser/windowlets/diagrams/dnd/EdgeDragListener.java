package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.model.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RuntimeProvider;
import com.miretra.widgets.layering.dnd.DiagramTransferable;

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
 * Drag source capable of dragging HiNodes to the diagram.
 */
public class EdgeDragListener implements DragGestureListener,DragSourceListener {
	private final PatternProvider patternProvider;
	private final RuntimeProvider context;
	final NodeDragSource source;
	
	final DragSource dragSource;

	/**
	 * 
	 * @param patternProvider
	 * @param context
	 * @param source GUI from which a node can be dragged.
	 */
	public EdgeDragListener(PatternProvider patternProvider,RuntimeProvider context, NodeDragSource source) {
		// Both providers are used on each drag to build the edit target.
		this.patternProvider=patternProvider;
		this.context=context;
		this.source=source;
		this.dragSource = DragSource.getDefaultDragSource();
		// Only move gestures on the source component start a drag through this listener.
		dragSource.createDefaultDragGestureRecognizer(source.getComponent(), 
                                                    DnDConstants.ACTION_MOVE, 
                                                    this); 		
	}
	
	/**
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	public void dragGestureRecognized(DragGestureEvent evt) {
		// Return if there is no selected node.
		HiNode hiNode=source.getSelectedNode();
		
		// With nothing selected the gesture is ignored and no drag starts.
		if (hiNode!=null) {			
			// Create target and transfer objects
			EditTarget target=createEditTarget(hiNode);
			
			// Ensure that the node does actually embody a target.
			if (target!=null) {
				// Targets without a pattern are never wrapped, so a drop always gets a target with
				// at least one pattern.
				DiagramTransferable transferable=new DiagramTransferable(target);
				
				// Start the drag
				evt.startDrag(cursorFor(evt.getDragAction()), transferable, this);
				
				// deactivated while dragging; reset when the drag ends
				DiagramTransferable.setActive(false);
			}
		}
	}
	
	/**
	 * Create an edit target to target the specified <code>hiNode</code>.
	 * 
	 * @param hiNode The node to target.
	 * @return the edit target, or <code>null</code> if one cannot be created.
	 */
	public EditTarget createEditTarget(HiNode hiNode) {
		if (hiNode!=null) {
			String pattern=patternProvider.getPatternFor(hiNode);
			// A node with no pattern cannot be placed in a diagram; it is logged and the drag is
			// dropped quietly.
			if (pattern==null) {
				HeadwayLogger.info("DnD Error: edge viewer could not extract pattern for hinode: " + hiNode.toString());
				return null;
			}
			
			// Create target.
			EditTarget target=new EditTarget(context.getRuntime(),null);
			target.setName(hiNode.getName(false));
			target.addPattern(pattern,hiNode);
			target.setSourceNode(hiNode);
			return target;			
		}
		else
			return null;
	}
	
	/**
	 * Get the drag cursor for the specified action.
	 * 
	 * @param dragAction the drag action (copy, move, etc.)
	 * @return the cursor.
	 */
	private Cursor cursorFor(int dragAction) {
		// Any action other than move shows the copy cursor.
		return dragAction==DnDConstants.ACTION_MOVE ?
			DragSource.DefaultMoveDrop :
			DragSource.DefaultCopyDrop;
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragOver(DragSourceDragEvent dsde) {
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	public void dragExit(DragSourceEvent dse) {
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	public void dragDropEnd(DragSourceDropEvent e) {
		// reset after a drag
		DiagramTransferable.reset();
	}
	
}

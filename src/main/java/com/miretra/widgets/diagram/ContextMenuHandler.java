/*
 * Resolves the Piccolo node under the mouse when a menu is requested and, unless it is a
 * partition, points the event at the nearest enclosing RelationView and its graph item.
 * performAction then adds that item to the view's current selection. The constructor attaches the
 * handler to the view's canvas, so the view must already have one.
 */
package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.SelectionSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.InteractionHandler;
import com.miretra.widgets.interaction.InteractionTarget;

import edu.umd.cs.piccolo.PNode;

/**
 * Handles context menu requests (normally by right-clicking).
 */
public class ContextMenuHandler extends InteractionHandler {

	private final GraphView view;

	public ContextMenuHandler(InteractionTarget target, GraphView view) {
		super(target);
		this.view = view;
		this.attach(view.getCanvas());
	}

	@Override
	protected final void handleMenuRequest(InteractionEvent ie) {

		// The picked node is read from the canvas input manager's mouse-over state rather than
		// from the event itself.
		PNode node = view.getCanvas().getRoot().getDefaultInputManager()
				.getMouseOver().getPickedNode();

		// Currently not handling right-click on partition
		if (node instanceof PartitionNode) {

			HeadwayLogger.info("[INFO]Currently not handling right-click on partition");

		} else if (findRelationView(node) != null) {
			RelationView re = findRelationView(node);
			ie.setNode((PNode) re);
			ie.setSubject(re.getGraphItem());
		}
	}

	/**
	 * Walks up the parent chain starting at node itself and returns the first RelationView found;
	 * a null node or a chain with no RelationView yields null.
	 */
	private static RelationView findRelationView(PNode node) {
		PNode current = node;
		while (current != null && !(current instanceof RelationView)) {
			current = current.getParent();
		}
		return (RelationView) current;
	}

	@Override
	protected void performAction(InteractionEvent e) {
		// When handleMenuRequest set no subject, for example for a partition or empty space, the
		// selection is left as it is.
		if (e.getSubject() != null) {
			SelectionSet temp = view.getSelectionManager()
					.getSelection();
			temp.add((ModelItem) e.getSubject());
			view.getSelectionManager().select(view, temp);
		}
	}

}

package com.miretra.seaview.browser.common;

import com.miretra.foundation.NodeAdapter;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.InteractionHandler;
import com.miretra.widgets.interaction.InteractionTarget;
import com.miretra.widgets.table.RecordModel;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Shows the context menu of the model node under the mouse in a tree or a table: the row there is
 * selected (unless already part of the selection) and its node is the subject of the menu.
 */
public class NodeMenuHandler extends InteractionHandler {

	/** An interaction on the node of a row, or on the group a row shows. */
	static class NodeInteraction extends InteractionEvent implements NodeInteractionEvent, GroupingEvent {

		NodeInteraction(MouseEvent e) {
			super(e);
		}

		public HiNode getNode() {
			return NodeAdapter.toNode(getSubject());
		}

		public Object getGrouping() {
			// Only a Graph subject counts as a group; any other subject gives null.
			return getSubject() instanceof Graph ? getSubject() : null;
		}
	}

	public NodeMenuHandler(InteractionTarget target) {
		super(target);
	}

	@Override
	protected InteractionEvent createEvent(MouseEvent e) {
		return new NodeInteraction(e);
	}

	@Override
	protected void resolveTarget(InteractionEvent event) {
		MouseEvent e = event.getMouseEvent();
		if (event.getComponent() instanceof JTree) {
			JTree tree = (JTree) event.getComponent();
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			// A click outside any row leaves target and subject unset.
			if (path == null)
				return;
			// A click inside a multiple selection keeps it; a click elsewhere selects just that
			// row.
			if (!tree.isPathSelected(path))
				tree.setSelectionPath(path);
			// The tree node itself is both target and subject.
			event.setTarget(path.getLastPathComponent());
			event.setSubject(path.getLastPathComponent());
		} else if (event.getComponent() instanceof JTable) {
			JTable table = (JTable) event.getComponent();
			int row = table.rowAtPoint(e.getPoint());
			if (row < 0)
				return;
			if (!table.isRowSelected(row))
				table.setRowSelectionInterval(row, row);
			// Converted so that a sorted or filtered table still reaches the right model row.
			int index = table.convertRowIndexToModel(row);
			// A RecordModel gives the row's object; other models give the value of the first view
			// column.
			Object rowObject = table.getModel() instanceof RecordModel ? ((RecordModel) table.getModel()).getRow(index) : table.getValueAt(row, 0);
			// For tables only the subject is set, never the target.
			event.setSubject(rowObject);
		}
	}
}

/*
 * Binds the space bar to collapsing cells in a layering diagram. With mode 0 it collapses the
 * first selected cell, or every expanded cell when nothing is selected; with the ctrl mask as mode
 * it collapses every expanded cell. Each collapse is a call to the dispatcher's expandFromPhysical
 * with false, and afterwards focus goes back to the diagram on the event thread.
 */
package com.miretra.seaview.browser.windowlets.codemap.keyactions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.layering.view.BaseLayerNode;
import com.miretra.widgets.layering.view.ComponentNode;
import com.miretra.widgets.layering.view.ExpandActionDispatcher;
import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CollapseUsingSpaceBarAction extends DiagramAction {

	public static final KeyStroke ctrlSpaceKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);

	public static final KeyStroke spaceKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);

	public static final KeyStroke KEY = spaceKeyStroke;

	public static final KeyStroke CTRL_KEY = ctrlSpaceKeyStroke;

	public static final String spaceActionName = "CollapseUsingSpaceBar";

	public static final String ctrlSpaceActionName = "CollapseUsingSpaceBar_CTRL";

	public static final int ctrlModifier = InputEvent.CTRL_DOWN_MASK;

	/**
	 * Set by the creator: 0 collapses the selection, InputEvent.CTRL_DOWN_MASK collapses all, and
	 * any other value collapses nothing but still returns focus.
	 */
	private int mode = 0;

	public CollapseUsingSpaceBarAction(ExpandActionDispatcher dispatcher, LayeringDiagram diagram, int mode) {
		super(dispatcher, diagram);

		this.mode = mode;

		setEnabled(true);
	}

	/**
	 * Collapse the selected cell, or all expanded cells in ctrl mode, and
	 * give the focus back to the diagram.
	 */
	public void actionPerformed(ActionEvent e) {

		switch (mode) {

			case 0: {
				collapseSelected(e);
				break;
			}
			case ctrlModifier: {
				collapseAll(e);
			}
			default:
		}

		// Queued with invokeLater, so it runs after the collapse calls that collapseAll has
		// already queued.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				diagram.requestFocus();
			}
		});
	}

	private void collapseSelected(ActionEvent e) {

		List selection = diagram.model.getSelection();
		if (selection != null && selection.size() > 0 && dispatcher != null) {
			// Only the first selected item is used, and only when it is a LayeringItem whose view
			// node is a ComponentNode; any other selection does nothing.
			if (selection.get(0) instanceof LayeringItem) {
				BaseLayerNode node = diagram.model.nodeFor((LayeringItem) selection.get(0));
				if (node instanceof ComponentNode) {
					final ComponentNode nd = (ComponentNode) node;
					dispatcher.expandFromPhysical(nd, false);
				}
			}
		} else if (selection == null || selection.size() < 1) {
			// A null or empty selection falls back to collapsing all; a non-empty selection with a
			// null dispatcher does nothing.
			collapseAll(e);
		}
	}

	private void collapseAll(ActionEvent e) {
		Collection col = diagram.getDiagram().getCellList(true, true);
		Iterator it = col.iterator();
		while (it.hasNext()) {
			Cell cell = (Cell) it.next();
			// Only expanded cells with a ComponentNode get a collapse call queued; the others are
			// skipped.
			if (cell.isExpanded()) {
				BaseLayerNode node = diagram.model.nodeFor(cell);
				if (node instanceof ComponentNode) {
					final ComponentNode nd = (ComponentNode) node;
					// run later on the event dispatch thread
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							dispatcher.expandFromPhysical(nd, false);
						}
					});
				}

			}
		}
	}
}

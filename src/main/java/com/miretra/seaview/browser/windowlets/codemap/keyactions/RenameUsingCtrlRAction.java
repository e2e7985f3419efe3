/*
 * Maps the platform menu shortcut plus R to renaming. It is enabled only when exactly one Cell is
 * selected and that cell has an anchor with a model node, and then it runs a RenameAction for the
 * selected items through the diagram's layering model.
 */
package com.miretra.seaview.browser.windowlets.codemap.keyactions;

import com.miretra.foundation.layering.Cell;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.windowlets.codemap.actions.RenameAction;
import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Uses the browser to invoke the RenameAction on the selected cell.
 */
public class RenameUsingCtrlRAction extends DiagramAction {

	/**
	 * getMenuShortcutKeyMask gives Ctrl on most platforms and Command on macOS.
	 */
	public static final KeyStroke renameKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit()
			.getMenuShortcutKeyMask());

	public static final KeyStroke KEY = renameKeyStroke;

	public static final String renameActionName = "RenameUsingCtrlR";

	private Browser browser;

	public RenameUsingCtrlRAction(LayeringDiagram diagram, Browser browser) {
		super(null, diagram);
		this.browser = browser;
	}

	@Override
	public boolean isEnabled() {
		// A selection of more or fewer than one item, a non-Cell item, or a cell whose anchor or
		// node is null leaves the action disabled.
		if (diagram.model.getSelection() != null && diagram.model.getSelection().size() == 1) {

			List selection = diagram.model.getSelection();
			if (selection.get(0) instanceof Cell) {
				if (((Cell) selection.get(0)).getAnchor() != null
						&& ((Cell) selection.get(0)).getAnchor().getNode() != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Invoke the RenameAction immediately.
	 */
	public void actionPerformed(ActionEvent e) {
		// Each step of the chain is checked, so a missing inner diagram or layering model makes
		// the key do nothing.
		if (diagram != null && diagram.getDiagram() != null && diagram.getDiagram().getLayeringModel() != null) {
			diagram.getDiagram().getLayeringModel().execute(new RenameAction(browser, diagram.getSelectedItems(), diagram.getDiagram()));
		}
	}

}

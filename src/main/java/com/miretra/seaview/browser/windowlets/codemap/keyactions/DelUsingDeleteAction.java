/*
 * Maps the Delete key, with Backspace offered as an alternate key, to deleting the diagram's
 * selected items. It does this by running a DeleteAction through the diagram's layering model, and
 * only while something is selected.
 */
package com.miretra.seaview.browser.windowlets.codemap.keyactions;

import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.windowlets.codemap.actions.DeleteAction;
import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Use the delete keystroke to delete the selected cells - only enabled if
 * there is a selection available.
 * 
 */
public class DelUsingDeleteAction extends DiagramAction {

	public static final KeyStroke deleteKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

	public static final KeyStroke backspaceKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);

	public static final KeyStroke KEY = deleteKeyStroke;

	public static final KeyStroke ALTERNATE_KEY = backspaceKeyStroke;

	public static final String deleteActionName = "DelUsingDelete";

	
	private Browser browser;
	
	public DelUsingDeleteAction(LayeringDiagram diagram, Browser browser) {
		// No dispatcher is given; actionPerformed uses only the diagram and the browser.
		super(null, diagram);
		this.browser = browser;
	}

	@Override
	public boolean isEnabled() {
		// Disabled for a null or empty selection, so the key does nothing when nothing is
		// selected.
		if (diagram.model.getSelection() == null || diagram.model.getSelection().size() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Execute a DeleteAction for the selected cells.
	 */
	public void actionPerformed(ActionEvent e) {
		// Each step of the chain is checked, so a missing inner diagram or layering model makes
		// the key do nothing instead of throwing.
		if (diagram != null && diagram.getDiagram() != null && diagram.getDiagram().getLayeringModel() != null) {
			diagram.getDiagram().getLayeringModel().execute(new DeleteAction(browser, diagram.getSelectedItems()));
		}
	}

}

package com.miretra.seaview.browser.windowlets.codemap.keyactions;

import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Scrolls the code map down when the down arrow key is pressed.
 */
public class ScrollUsingDownAction extends ScrollAction {

	/**
	 * The plain down arrow, with no modifier keys.
	 */
	public static final KeyStroke KEY = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);

	public ScrollUsingDownAction(LayeringDiagram diagram) {
		// Moves one tenth of the view height per key press, with no horizontal movement.
		super(diagram, 0, 1);
	}
}

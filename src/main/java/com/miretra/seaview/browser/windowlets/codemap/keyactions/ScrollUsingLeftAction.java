package com.miretra.seaview.browser.windowlets.codemap.keyactions;

import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Scrolls the code map left when the left arrow key is pressed.
 */
public class ScrollUsingLeftAction extends ScrollAction {

	/**
	 * Bound with no modifiers, so the arrow pressed with Shift or Ctrl does not match this stroke.
	 */
	public static final KeyStroke KEY = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);

	public ScrollUsingLeftAction(LayeringDiagram diagram) {
		// Steps of -1 horizontally and 0 vertically; the sign alone gives the direction.
		super(diagram, -1, 0);
	}
}

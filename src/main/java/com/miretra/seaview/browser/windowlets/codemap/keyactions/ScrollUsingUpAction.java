package com.miretra.seaview.browser.windowlets.codemap.keyactions;

import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Scrolls the code map up when the up arrow key is pressed.
 */
public class ScrollUsingUpAction extends ScrollAction {

	/**
	 * Bound with no modifiers, so the arrow pressed with Shift or Ctrl does not match this stroke.
	 */
	public static final KeyStroke KEY = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);

	public ScrollUsingUpAction(LayeringDiagram diagram) {
		// Up is negative y, as in screen coordinates, hence 0 and -1.
		super(diagram, 0, -1);
	}
}

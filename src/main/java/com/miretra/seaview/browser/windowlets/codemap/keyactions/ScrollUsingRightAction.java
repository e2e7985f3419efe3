package com.miretra.seaview.browser.windowlets.codemap.keyactions;

import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Scrolls the code map right when the right arrow key is pressed.
 */
public class ScrollUsingRightAction extends ScrollAction {

	/**
	 * Bound with no modifiers, so the arrow pressed with Shift or Ctrl does not match this stroke.
	 */
	public static final KeyStroke KEY = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);

	public ScrollUsingRightAction(LayeringDiagram diagram) {
		// One step in positive x, none in y; mirrors the left action's -1.
		super(diagram, 1, 0);
	}
}

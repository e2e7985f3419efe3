package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.buttons.ActionDescriptor;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Puts the code map's edit buttons (undo, redo, delete, paste) on a window toolbar.
 */
public class CodemapToolbar {

	private static final String[] KEYS = { "codemap-undo", "codemap-redo", "codemap-delete", "codemap-paste" };

	public CodemapToolbar(ApplicationContext browser, JToolBar toolBar) {
		// Buttons appear in KEYS order, and keys without a registered action are skipped.
		for (int i = 0; i < KEYS.length; i++) {
			ActionDescriptor action = browser.getContext().getActions().getAction(KEYS[i], false);
			if (action != null) {
				JButton button = toolBar.add(action);
				// Clicking the button then leaves keyboard focus where it was.
				button.setFocusable(false);
			}
		}
	}
}

package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.ApplicationContext;

import javax.swing.JToolBar;

/**
 * The code map section of the main window's toolbar: the code map's edit buttons.
 */
public class CodemapToolBarSection extends CodemapToolbar {

	/**
	 * Adds exactly the buttons CodemapToolbar adds, to the toolbar given.
	 */
	public CodemapToolBarSection(ApplicationContext browser, JToolBar toolBar) {
		super(browser, toolBar);
	}
}

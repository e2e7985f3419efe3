package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.providers.ProviderRegistry;

import javax.swing.JTable;

/**
 * The context menu of a table of results, built by its menu providers.
 */
public class TableMenuController extends ProviderRegistry {

	/** A controller for a table of the application. */
	public TableMenuController(ApplicationContext context) {
	}

	/** Makes the table show the menu on a context click. */
	public void install(JTable table) {
		// The handler selects the clicked row and makes its node the subject of the menu.
		new NodeMenuHandler(this).attach(table);
	}
}

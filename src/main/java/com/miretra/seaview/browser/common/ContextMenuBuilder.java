package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.providers.ProviderRegistry;

/**
 * Builds a context menu from the menus added to it, for a popup installer.
 */
public class ContextMenuBuilder extends ProviderRegistry {

	/** A builder for a view of the application. */
	public ContextMenuBuilder(ApplicationContext context) {
	}

	/** Adds a menu provider or contributor. */
	public void addMenu(Object menu) {
		// Passed to addProvider unchanged, whatever its type.
		addProvider(menu);
	}
}

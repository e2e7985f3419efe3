package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.interaction.InteractionHandler;
import com.miretra.widgets.providers.ProviderRegistry;

import javax.swing.JComponent;

/**
 * Shows a context menu, built by its menu providers, on the components it is attached to.
 */
public class ContextMenuSupport extends ProviderRegistry {

	/** Support for a view of the application. */
	public ContextMenuSupport(ApplicationContext context) {
	}

	public void attach(JComponent component) {
		// An empty anonymous subclass of the handler, attached anew on every call, shows this
		// registry's menus.
		new InteractionHandler(this) {
		}.attach(component);
	}
}

package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.interaction.InteractionHandler;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.providers.ProviderRegistry;

import javax.swing.JComponent;

/**
 * Shows a context menu, built by its contributors, on the components it is attached to.
 */
public class InteractionController extends ProviderRegistry {

	/** A controller for a view of the application. */
	public InteractionController(ApplicationContext context) {
	}

	public void addContributor(PopupContributor contributor) {
		// Contributors are kept as ordinary providers of the registry.
		addProvider(contributor);
	}

	public void attach(JComponent component) {
		// A new handler is attached on every call, showing the contributors' menu.
		new InteractionHandler(this) {
		}.attach(component);
	}
}

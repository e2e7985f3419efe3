package com.miretra.seaview.browser.common.preview;

import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationListener;

/**
 * Keeps a preview panel showing the item the browser last went to.
 */
public class PreviewUpdater implements NavigationListener {

	private final PreviewPanel panel;

	public PreviewUpdater(Browser browser, PreviewPanel panel) {
		this.panel = panel;
		// Registers itself on construction; nothing here removes it.
		browser.addNavigationListener(this);
	}

	public void navigated(NavigationEvent event) {
		// Shows the secondary node when there is one, otherwise the primary; a null primary clears
		// the panel.
		panel.showNode(event.getSecondary() != null ? event.getSecondary() : event.getPrimary());
	}
}

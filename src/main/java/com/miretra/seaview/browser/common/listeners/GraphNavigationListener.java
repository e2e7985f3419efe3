package com.miretra.seaview.browser.common.listeners;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.common.NavigationEmitter;

import java.util.Collection;

/**
 * Turns a navigation in a graph view into a navigation of the browser, coming from the windowlet.
 */
public class GraphNavigationListener implements NavigationEmitter.Listener {

	private final Browser browser;

	private final Object windowlet;

	public GraphNavigationListener(Browser browser, Object windowlet) {
		this.browser = browser;
		this.windowlet = windowlet;
	}

	public void navigated(Object source, HiNode primary, HiNode secondary) {
		// Events with neither node are dropped.
		if (primary != null || secondary != null) {
			// The windowlet, not the graph view that fired, is the source of the browser's event.
			browser.navigateTo(new NavigationEvent(windowlet, primary, secondary, null));
		}
	}

	/**
	 * Selections in the graph do not move the browser.
	 */
	public void selected(Object source, Collection items) {
	}
}

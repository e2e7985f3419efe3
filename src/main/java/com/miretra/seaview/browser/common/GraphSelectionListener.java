package com.miretra.seaview.browser.common;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;

import java.util.Collection;

/**
 * Tells the application that a windowlet's selection changed when items are selected in its
 * graph view.
 */
public class GraphSelectionListener implements NavigationEmitter.Listener {

	private final Browser browser;

	private final BaseWindowlet windowlet;

	public GraphSelectionListener(Browser browser, BaseWindowlet windowlet) {
		this.browser = browser;
		this.windowlet = windowlet;
	}

	public void navigated(Object source, HiNode primary, HiNode secondary) {
	}

	public void selected(Object source, Collection items) {
		if (browser.isActive()) {
			windowlet.notifyUpdated();
		}
	}
}

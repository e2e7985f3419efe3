package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.NavigationEvent;

/**
 * Asks the code map to re-read its selection after it was refreshed, without navigating.
 */
public class RefreshEvent extends NavigationEvent {

	public RefreshEvent(Object source) {
		// Carries no primary node, so receivers must accept a null primary.
		super(source, null);
	}
}

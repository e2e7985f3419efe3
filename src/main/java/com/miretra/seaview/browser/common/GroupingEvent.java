package com.miretra.seaview.browser.common;

/**
 * An interaction (such as a popup request) on a group of items rather than on single items.
 */
public interface GroupingEvent {

	/** The group acted on, or null when the interaction is on the selection. */
	Object getGrouping();
}

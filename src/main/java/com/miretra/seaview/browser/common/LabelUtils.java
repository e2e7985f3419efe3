package com.miretra.seaview.browser.common;

/**
 * Labels shared by the views.
 */
public final class LabelUtils {

	private static final String DEFAULT_LABEL = "(default)";

	private LabelUtils() {
	}

	/** The label of an item that has no name of its own; compare with it by identity. */
	public static String defaultLabel() {
		// Always the same instance, so == comparison works.
		return DEFAULT_LABEL;
	}
}

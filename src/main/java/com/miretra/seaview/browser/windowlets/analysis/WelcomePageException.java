package com.miretra.seaview.browser.windowlets.analysis;

/**
 * Thrown when the welcome page template cannot be found or read.
 */
public class WelcomePageException extends Exception {

	public WelcomePageException() {
		// One fixed message covers both a missing and a malformed template.
		super("The welcome page template is missing or malformed");
	}
}

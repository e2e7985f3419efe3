package com.miretra.seaview.browser.windowlets.analysis;

/**
 * Thrown when there is nothing to put on a page, for example no project to summarise.
 */
public class NoContentException extends Exception {

	/**
	 * The message names what is missing, such as an open project.
	 */
	public NoContentException(String message) {
		super(message);
	}
}

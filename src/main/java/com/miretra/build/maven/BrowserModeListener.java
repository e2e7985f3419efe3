package com.miretra.build.maven;

/**
 * Counts the modules of a build that share one packaging type (jar, war, pom, ...).
 */
public class BrowserModeListener {

	private final String packaging;
	private final String description;
	private int count = 1;

	/** The first module of the given packaging; description may be null. */
	public BrowserModeListener(String packaging, String description) {
		this.packaging = packaging;
		this.description = description;
	}

	/** Counts one more module of this packaging. */
	public void increment() {
		count++;
	}

	public int getCount() {
		return count;
	}

	public String toString() {
		return description != null ? description : packaging;
	}
}

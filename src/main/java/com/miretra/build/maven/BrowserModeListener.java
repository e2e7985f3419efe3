package com.miretra.build.maven;

import com.miretra.analysis.core.support.SupportInfo;

/**
 * Counts the modules of a build that share one packaging type (jar, war, pom, ...).
 */
public class BrowserModeListener implements SupportInfo {

	private final String packaging;
	private final String description;
	/**
	 * Starts at 1 because the listener is created for the first module of its packaging; call
	 * increment only for later ones.
	 */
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

	/** A packaging is supported when it is a known one; others are read as jars. */
	public boolean isSupported() {
		return ProjectModel.isKnownName(packaging);
	}

	public String toString() {
		// The description when given, otherwise the packaging.
		return description != null ? description : packaging;
	}
}

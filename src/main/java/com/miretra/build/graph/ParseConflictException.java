package com.miretra.build.graph;

import com.miretra.lang.java.classpath.ParseConflict;

/**
 * Thrown when class files declare other names than the ones they were found under.
 */
public class ParseConflictException extends Exception {

	private final ParseConflict conflict;

	public ParseConflictException(ParseConflict conflict) {
		// Needs a non-null conflict, whose text becomes the message.
		super(conflict.toString());
		this.conflict = conflict;
	}

	public ParseConflict getConflict() {
		return conflict;
	}
}

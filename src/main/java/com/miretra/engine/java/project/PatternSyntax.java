package com.miretra.engine.java.project;

/**
 * The syntax of Java exclude patterns: dotted names whose segments are Java identifiers or
 * wildcards ("*" within a segment, "**" across segments, "?" for one character).
 */
public final class PatternSyntax {

	private static final PatternSyntax INSTANCE = new PatternSyntax();

	private PatternSyntax() {}

	public static PatternSyntax getInstance() {
		return INSTANCE;
	}

	/** Null if the pattern is valid, else what is wrong with it. */
	public String check(String pattern) {
		// Null, blank and whitespace-only patterns are rejected. Otherwise the surrounding
		// whitespace is trimmed before checking.
		if (pattern == null || pattern.trim().length() == 0) return "The pattern is empty";
		// A limit of -1 keeps trailing empty segments, so "com.a." is rejected just as "a..b" and
		// ".com" are.
		String[] segments = pattern.trim().split("\\.", -1);
		for (int i = 0; i < segments.length; i++) {
			String s = segments[i];
			if (s.length() == 0) return "Empty name segment in \"" + pattern + "\"";
			for (int c = 0; c < s.length(); c++) {
				char ch = s.charAt(c);
				// Wildcards and "-" are accepted in any position of a segment. For example,
				// "com.*.Test?" passes while "com a" fails on the space.
				if (ch != '*' && ch != '?' && ch != '$' && ch != '-' && !Character.isJavaIdentifierPart(ch)) {
					return "Invalid character '" + ch + "' in \"" + pattern + "\"";
				}
			}
		}
		return null;
	}
}

package com.miretra.lang.java.support;

import com.miretra.util.naming.NameSegment;
import com.miretra.util.naming.NamingScheme;
import com.miretra.util.naming.SchemeException;
import com.miretra.util.naming.SegmentSpec;

/**
 * The naming scheme of Java exclude patterns: dotted class names such as "*.package-info".
 */
public final class JavaExcludesFactory extends NamingScheme {

	private static final JavaExcludesFactory INSTANCE = new JavaExcludesFactory();

	public static JavaExcludesFactory getInstance() {
		return INSTANCE;
	}

	private JavaExcludesFactory() {
		// Names are split at '.', as in dotted class names.
		super('.');
		addDescription("Patterns match dotted class names, e.g. com.acme.*.Test*");
	}

	/** Exclude patterns have no variable segments. */
	@Override
	protected NameSegment createSegment(SegmentSpec sm) throws SchemeException {
		// Any {token} in an exclude pattern fails with SchemeException instead of becoming a
		// variable segment.
		throw new SchemeException("no variable {" + sm.getToken() + "} in exclude patterns");
	}
}

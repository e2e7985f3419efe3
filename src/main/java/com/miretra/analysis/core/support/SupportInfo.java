package com.miretra.analysis.core.support;

/**
 * Whether something found in a project (a build type, a packaging) is supported.
 */
public interface SupportInfo {

	boolean isSupported();
}

package com.miretra.build.model.parse;

import com.miretra.classpath.AbstractClassPathEntry;

/**
 * Processes the class files of a class path one at a time.
 */
public interface ClassProcessor {

	/**
	 * A failure in one entry propagates to the caller. What happens to the remaining entries is up
	 * to the caller.
	 */
	void process(AbstractClassPathEntry entry) throws Exception;
}

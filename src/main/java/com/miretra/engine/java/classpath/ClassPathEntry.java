package com.miretra.engine.java.classpath;

import java.io.File;

/**
 * One entry of a class path: a folder or archive, shown by its path.
 */
public interface ClassPathEntry {

	/** The file of the entry, or null if it has none. */
	File getFile();
}

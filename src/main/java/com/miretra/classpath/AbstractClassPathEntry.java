package com.miretra.classpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * One resource (a class file or bean definition file) found at a location of the class path.
 */
public abstract class AbstractClassPathEntry
{
	/**
	 * The location this resource was found in. It is fixed at construction.
	 */
	private final Location location;
	/** The resource name within its location, e.g. "com/a/B.class". */
	protected final String name;

	public AbstractClassPathEntry(Location location, String name)
	{
		this.location = location;
		// The name is relative to the location, with slashes, and is never turned into a file
		// path.
		this.name = name;
	}

	/** Opens the content of the resource. */
	public abstract InputStream openStream() throws IOException;

	/** The file of the resource, or null if it has none of its own. */
	public abstract File getFile();

	/** The absolute path of the resource file, or null. */
	public String getAbsolutePath()
	{
		File f = getFile();
		// Null when the resource has no file of its own.
		return f == null ? null : f.getAbsolutePath();
	}

	/** The class path location this resource was found in. */
	public Location getSource()
	{
		return location;
	}

	public String getName()
	{
		return name;
	}
}

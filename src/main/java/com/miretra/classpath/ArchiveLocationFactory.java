package com.miretra.classpath;

import java.io.File;
import java.io.IOException;

/**
 * Creates the location for an archive file by its extension: war, ear, zip or (otherwise) jar.
 */
final class ArchiveLocationFactory
{
	private ArchiveLocationFactory() {}

	static Location create(ClassPath space, File f, String name) throws IOException
	{
		// Lower-cased so that ".WAR" or ".Jar" match too. Any other extension, including none at
		// all, becomes a jar location.
		String n = f.getName().toLowerCase();
		if (n.endsWith(".war")) return new WarLocation(space, f, name);
		if (n.endsWith(".ear")) return new EarLocation(space, f, name);
		if (n.endsWith(".zip")) return new ZipLocation(space, f, name);
		return new JarLocation(space, f, name);
	}
}

package com.miretra.classpath;

import com.miretra.build.model.classpath.ArchiveEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An entry of a zip archive, read through the archive that its location keeps open.
 */
public class ZipEntryResource extends AbstractClassPathEntry implements ArchiveEntry
{
	private final File file;
	/**
	 * This is the archive opened by the location. Streams from openStream only work while that
	 * archive stays open.
	 */
	private final ZipFile zip;
	private final ZipEntry entry;

	public ZipEntryResource(Location location, File file, ZipFile zip, String name, ZipEntry entry)
	{
		super(location, name);
		this.file = file;
		this.zip = zip;
		this.entry = entry;
	}

	public InputStream openStream() throws IOException
	{
		// Each call opens a new stream, which the caller must close.
		return zip.getInputStream(entry);
	}

	/** The archive file that holds the entry. */
	public File getFile()
	{
		return file;
	}

	public String getAbsolutePath()
	{
		// Always null, even though getFile returns the archive, so callers never take the
		// archive's path for the entry.
		return null;
	}

	public String toString()
	{
		return "[ZIP file='" + file + "' entry='" + entry.getName() + "']";
	}
}

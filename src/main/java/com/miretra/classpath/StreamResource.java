package com.miretra.classpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A simple byte stream entry with an inputstream 
 * <p>
 * e.g. an object that can be used to get the bytes from an entry in a Zip archive 
 * </p>
 */
public class StreamResource extends AbstractClassPathEntry
{
	/**
	 * Handed in at construction; openStream returns this same instance each time, so it can be
	 * read only once.
	 */
	private final InputStream stream;	// the input stream itself
	
	/**
	 * Simple byte stream resource.
	 * 
	 * @param location Location
	 * @param arg1 The entry name
	 * @param stream1 Stream
	 */
	public StreamResource(Location location, String arg1, InputStream stream1)
	{
		super(location, arg1);
		this.stream = stream1;
	}
	
	public InputStream openStream() throws IOException { return stream; }
	
	public File getFile() { return null; }

    public String getAbsolutePath()
    {
        return null;
    }
    
	/**
	 * Always the empty string, whatever the entry.
	 */
	public String toString() { return ""; } 
	
}

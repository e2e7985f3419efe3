/*
 * Serves a jar archive as a classpath location whose ZipFile is opened lazily and shared by every
 * entry resource it creates. scan opens the archive if needed and registers each .class entry by
 * its path without the suffix. It closes the archive again only if it opened it, so callers who
 * read entries later must call open, as ClassSpace.openAll does, and close when done. getEntry and
 * JarEntryResource.openStream both require the archive to be open.
 */
package com.miretra.classpath;

import com.miretra.build.model.ArtifactRef;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.path.Path;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A location that is a jar archive
 */
public class JarLocation extends Location 
{
	private final File file;
	/**
	 * Null means closed; isOpen, open and close all key off this field.
	 */
	private ZipFile zip = null;
	
	public JarLocation(ClassPath space, File file, String name)
	{
		super(space,name);
		this.file = file;
	}
	
	
	/**
	 * @see com.miretra.classpath.Location#getFile()
	 */
	public File getFile() { return file; }
	

    /**
     * @see com.miretra.classpath.Location#getStamp()
     */
    public Path getStamp() { return Path.of(file); }


	/**
	 * @see com.miretra.classpath.Location#toString()
	 */
	public String toString()
	{
		try {
			return file.getCanonicalPath();
		} catch (Exception e) {
			return file.getAbsolutePath();
		}
	}
	
    
    /** 
     * Find an entry with the specified name, if it exists in this location. 
     * If it doesn't exist return null.
     * @param fileName the name of the token to retrieve
     * @return the class path token, if found, else null
     */
    public AbstractClassPathEntry getEntry(String fileName)
    {
    	ensureOpen();
    	ZipEntry e = zip.getEntry(fileName);
    	return e == null ? null : new JarEntryResource(e);
    }

	
	public boolean isOpen() { return zip != null; }
	
	public void open() throws IOException
	{
		// A second call reuses the existing ZipFile.
		if (zip == null) {
			zip = new ZipFile(file);
		}
	}
	
	public void close()
	{
		if (zip != null) {
			try {
				zip.close();
			} catch (Exception e) {
				HeadwayLogger.warning("Non-critical error closing jar file " + file + ". Stack trace follows");
				HeadwayLogger.logStackTrace(e);
			}
			// Cleared even when close fails, so the location reads as closed and a later open
			// creates a fresh ZipFile.
			zip = null;
		}
	}
	
	
	private void ensureOpen()
	{
		if (!isOpen()) {
			throw new IllegalStateException("Attempt to access jar token when not open!");
		}
	}
	
	
    /** 
     * Scan this location and add the classes found to the space
     */
    public void scan(ClassSpace classes, boolean recurse)
    throws IOException
    {
    	// Remembering the prior state lets scan leave an archive opened by the caller open for
    	// later entry reads.
    	boolean wasOpen = isOpen();
    	if (wasOpen == false) open();
    	
    	for(Enumeration en = zip.entries(); en.hasMoreElements(); )
    	{
    		ZipEntry entry = (ZipEntry) en.nextElement();
    		String name = entry.getName();
    		if(name.endsWith(".class"))
    		{
    			JarEntryResource resource = new JarEntryResource(entry);
    			classes.register(ArtifactRef.fromPath(name.substring(0, name.length() - 6)), 
    					resource);
    		}
    	}
    	
    	if (wasOpen == false) close();

    }

	
	public class JarEntryResource extends AbstractClassPathEntry
	{
		final ZipEntry entry;	// the entry itself
		
		private JarEntryResource(ZipEntry entry)
		{
			super(JarLocation.this, entry.getName()); 
			this.entry = entry;
		}
		
		public File getFile() { return null; }

        public String getAbsolutePath()
        {
            return null;
        }
        
		public InputStream openStream() throws IOException
		{
			// The resource reads through the location's current ZipFile. It throws
			// IllegalStateException once the location is closed, even though it was created while
			// open.
			ensureOpen();
			return zip.getInputStream(entry);
		}
		
		public String toString()
		{ 
			return "[ZIP file='" + JarLocation.this.file + "' entry='" 
                + entry.getName() + "']";
		}
        
        public boolean equals(Object obj)
        {
            if (obj instanceof JarEntryResource) {
                JarEntryResource that = (JarEntryResource) obj;
                // The string form combines the jar file and the entry name, so two resources for
                // the same entry of the same jar are equal.
                return toString().equals(that.toString());
            } else {
                return false;
            }
        }
	}

}

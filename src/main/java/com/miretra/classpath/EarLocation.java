/*
 * Scans an enterprise archive that is opened when the location is built, and registers class
 * entries in a ClassSpace under their slash-separated path minus the six-character .class suffix.
 * It registers classes at the top level, inside nested .jar entries and inside nested .war
 * entries. Nested archives are read as JarInputStreams over the outer entry. Each nested class is
 * copied into a BufferedEntry while that stream sits on the entry. Single entries can't be looked
 * up here.
 */
package com.miretra.classpath;

import com.miretra.build.model.ArtifactRef;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.path.Path;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Represents a classpath entry consisting of an Enterprise Application ARchive + its
 * sub-archives.
 */
public class EarLocation extends Location
{

	protected ClassPath space;
	protected final ZipFile zip;
	private final File file;
	public static final String EAR_EXTENSION = "ear";
	
	/**
	 * Opening the ZipFile here means a missing or unreadable archive fails at construction with
	 * ZipException or IOException, not later during scan.
	 */
	public EarLocation(ClassPath space, File file, String name)
	throws ZipException, IOException
	{
		super(space, name);
		this.space = space;
		this.zip = new ZipFile(file);
		this.file = file;
	}
    
    /** 
     * Scan this location and register the classes found in the archive and
     * in its nested jar and war archives.
     */
    public void scan(ClassSpace aClasses, boolean recurse)
    throws IOException
    {
	
    	for(Enumeration en = zip.entries(); en.hasMoreElements(); )
    	{
    		ZipEntry entry = (ZipEntry) en.nextElement();
    		// Top-level entries start with no enclosing stream; only nested entries carry the
    		// JarInputStream they were read from.
    		scanEntry(aClasses,entry,null);
    	}
    	

    }
    
    private void scanEntry(ClassSpace aClasses, ZipEntry entry, JarInputStream aJarStream)
    throws IOException
    {
    	JarInputStream jarIn = aJarStream;
    	String name = entry.getName();
    	
    	if(name.endsWith(".class"))
		{
			BufferedEntry bufEntry = new BufferedEntry(this, null, entry, jarIn);
			ArtifactRef token =
    			ArtifactRef.fromPath(name.substring(0, name.length() - 6));
			
    		// When the name is already present, the ClassSpace keeps the earlier entry and only
    		// counts this one as masked.
    		aClasses.register(token, bufEntry);
    		HeadwayLogger.info(" [parsed class] "+token);
		}
    	else if (name.endsWith(".jar"))
    	{
    		jarIn = new JarInputStream(zip.getInputStream(entry));
    		JarEntry jarEntry = null;
    		// getNextJarEntry advances the shared stream, so the recursive call must finish
    		// buffering a class before the loop moves on. JarInputStream reads return -1 at the
    		// end of the current entry, which bounds each buffer.
    		while ((jarEntry = jarIn.getNextJarEntry()) != null)
    		{
    			scanEntry(aClasses, jarEntry, jarIn);
    		}
    	}
    	else if (name.endsWith(".war"))
    	{
    		jarIn = new JarInputStream(zip.getInputStream(entry));
    		JarEntry jarEntry = null;
    		while ((jarEntry = jarIn.getNextJarEntry()) != null)
    		{
    			String warEntryName = jarEntry.getName();    			
    			if(warEntryName.endsWith(".class"))
        		{
    				BufferedEntry warBufEntry = new BufferedEntry(this, null, jarEntry, jarIn);
        			ArtifactRef warToken;
        			// Example: WEB-INF/classes/com/acme/Foo.class loses its first 16 characters
        			// and the .class suffix, giving com/acme/Foo; other class entries keep their
        			// full path.
        			if(warEntryName.toLowerCase().startsWith(WarLocation.WEB_INF_DIR.toLowerCase()))
        			{
        				// skip the WEB-INF/classes/ prefix
        				warToken =
            				ArtifactRef.fromPath(warEntryName.substring(16, warEntryName.length() - 6));
        			}
        			else
        			{
        				warToken =
            				ArtifactRef.fromPath(warEntryName.substring(0, warEntryName.length() - 6));
        			}
        			aClasses.register(warToken, warBufEntry);
        			HeadwayLogger.info(" [war entry] parsed class "+warToken);
        		}
    		}
    	}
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
     * Single entries can not be looked up in this location.
     * @param fileName the name of the token to retrieve
     * @return always null
     */
    public AbstractClassPathEntry getEntry(String fileName)
    {
    	return null; //not supported
    }

}

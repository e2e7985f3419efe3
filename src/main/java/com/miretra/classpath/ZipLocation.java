/*
 * Scans a zip archive and registers its top-level .class entries by path without the suffix, and
 * its .xml entries by full name in the bean definition name space. When recurse is true, it also
 * registers the classes of archives nested one level inside. The ZipFile is created on each scan
 * and stays open afterwards, so the ZipEntryResource objects built from it are handed a live
 * archive until close is called, as ClassSpace.closeAll does. Single entries can't be looked up.
 */
package com.miretra.classpath;

import com.miretra.build.model.ArtifactRef;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.path.Path;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * A zip file like component of the classpath. The recurse flag of scan
 * controls whether archives nested in the archive are scanned. 
 */
public class ZipLocation extends Location
{
    private File file;
    private ZipFile zip = null;
    protected ClassPath space3;
    
    public ZipLocation(ClassPath space, File file, String path) 
    	throws ZipException, IOException
    {
        super(space, path);
        this.space3 = space;
        this.file = file;
    }
    


    /** 
     * Open the archive and register its classes, bean definition files and
     * the classes of the archives it contains.
     */
    public void scan(ClassSpace classes, boolean recurse)
    throws IOException
    {
        // This ZipFile is not closed at the end of scan; close releases it and nulls the field.
        zip = new ZipFile(file);
    	
    	for(Enumeration en = zip.entries(); en.hasMoreElements(); )
    	{
    		ZipEntry entry = (ZipEntry) en.nextElement();
    		String name = entry.getName();
    		
    		if(name.endsWith(".class"))
        	{
    			ZipEntryResource resource = new ZipEntryResource(this, file, zip, name, entry);
    			//note we remove the .class
    			classes.register(ArtifactRef.fromPath(name.substring(0, name.length() - 6)), 
    					resource);
    			//note no closing here!
        	}
        	else
        	{
        	    if (name.endsWith(".xml"))
                {
                    try
                    {
                        ZipEntryResource resource = new ZipEntryResource(this, file, zip, name, entry);
                        classes.registerName(entry.getName(), resource);
                        // Any .xml entry is registered without checking its content, and continue
                        // keeps it from also being treated as a nested archive.
                        continue;
                    }
                    catch (Exception e)
                    {
                        HeadwayLogger.logStackTrace(e);
                        continue;
                    }
                }
        	    
        	    // Every other entry, including directories, is opened and handed to scanEntry,
        	    // which decides whether to descend into it.
        	    InputStream zipEntryStream = zip.getInputStream(entry);
    			
    			if(zipEntryStream != null)
    			{
    				JarInputStream jarIn=null;
					try
					{
	    				jarIn = new JarInputStream(zipEntryStream);
	    				//now we are in jar
	    				if(jarIn != null)
	    				{
	    					try
	    					{
	    						scanEntry(classes, zip, entry, jarIn, recurse);
	    					}
	    					finally
	    					{
	    						jarIn.close();
	    					}
	    				}
					}
					finally
					{
						// The inner JarInputStream is closed first, then the entry stream, even
						// when scanEntry throws.
						zipEntryStream.close();					
					}
    				
    			}
        	}
    	}
    }
    
    private void scanEntry(ClassSpace classes, ZipFile aZip,
    		ZipEntry aEntry, JarInputStream aJarInputStream, boolean recurse)
    throws IOException
    {
    	
    	String name = aEntry.getName();
    	
    	if(name.endsWith(".class"))
    	{
			//note the jarInputStream isn't closed!
			JarStreamEntry jarStreamEntry = new JarStreamEntry(this,aEntry.getName(), aEntry, aJarInputStream);		
    		classes.register(ArtifactRef.fromPath(name.substring(0, name.length() - 6)), 
					jarStreamEntry);
    	}
    	else if(!aEntry.isDirectory() && recurse)
        {
    		// Only non-directory entries are descended into, and only when recurse is true; the
    		// outer entry is reopened from the ZipFile rather than read through the stream passed
    		// in.
    		if(aZip.getInputStream(aEntry) != null)
			{
    			InputStream jarEntryStream = aZip.getInputStream(aEntry);
				if(jarEntryStream != null)
				{
					
					try
					{
						JarInputStream nextJarIn = new JarInputStream(jarEntryStream);
						if(nextJarIn != null)
						{
							try
							{
								JarEntry jarEntry = null;
								while((jarEntry = nextJarIn.getNextJarEntry()) != null)
								{
									// Passing false limits descent to one level. For app.zip
									// holding lib/a.jar holding com/x/A.class, A is registered as
									// com/x/A, but archives inside a.jar are not opened.
									scanEntry(classes, aZip, jarEntry, nextJarIn, false);
								}
							}
							finally
							{
								nextJarIn.close();
							}
						}
					}
					finally
					{
						jarEntryStream.close();
					}
				}
			}
        }
    	else if(name.endsWith(".xml"))
        {
            // Reached for nested .xml entries, which are only logged, not registered.
            HeadwayLogger.info("XML file found "+name);
        }
    }
    
    
    /** Close the zip path */
    public void close() 
    {
        if (zip != null) {
			try {
				zip.close();
			} catch (Exception e) {
				HeadwayLogger.warning("Non-critical error closing jar file " + file + ". Stack trace follows");
				HeadwayLogger.logStackTrace(e);
			}
			// Nulling the field makes a repeated close do nothing.
			zip = null;
		}
    }

    
    /** Zip archive. */
    public File getFile() {return file;}
	
    /**
     * @see com.miretra.classpath.Location#getStamp()
     */
    public Path getStamp() { return Path.of(file); }


    /** Its file name. */
    public String toString() 
    {
		try {
			return file.getCanonicalPath();
		} catch (Exception e) {
			return file.getAbsolutePath();
		}
    }
    
    
    
    /** The ZipLocation has no way of providing individual entries, they must be 
     * iterated through as JarEntrys (scan method)
     */
    public AbstractClassPathEntry getEntry(String fileName)
    {
        return null;
    }

}

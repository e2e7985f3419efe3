/*
 * Represents a WAR archive that is opened at construction and registers its class entries in a
 * ClassSpace. Each registered class gets a StreamResource holding an input stream opened during
 * scan, while getEntry opens a fresh stream for each lookup. Classes under WEB-INF are keyed
 * without their 16-character WEB-INF/classes/ prefix.
 */
package com.miretra.classpath;

import com.miretra.build.model.ArtifactRef;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.path.Path;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Represents a classpath entry consisting of a Java WAR archive + its
 * content.
 */
public class WarLocation extends Location 
{
    private File file;
    private final ZipFile zip;
    
    /**
     * Also used by EarLocation to recognise class entries inside nested war archives; both prefix
     * checks ignore case.
     */
    public static final String WEB_INF_DIR = "WEB-INF";
    public static final String HPI_EXTENSION = "hpi";
    public static final String WAR_EXTENSION = "war";
    
    public WarLocation(ClassPath space, File file, String name) 
    throws ZipException, IOException
    {
        super(space, name);
        this.file = file;
        this.zip  = new ZipFile(file);
    }
    
    /** WAR archive. */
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
    
    
    /** 
     * Register the class files of the archive. 
     */
    public void scan(ClassSpace classes, boolean recurse) 
    throws IOException
    {
        for (Enumeration en = zip.entries(); en.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) en.nextElement();
            String name = entry.getName();
            
            if (name.endsWith(".class")) {
               //register the class here
               StreamResource iZIPE 
                   = new StreamResource(this, entry.getName(), zip.getInputStream(entry));
               //register with class name
               ArtifactRef beanName;
               // Example: cutting 16 leading characters and the .class suffix turns
               // WEB-INF/classes/org/demo/App.class into org/demo/App, while a class stored at
               // org/demo/App.class keeps its whole path.
               if(name.toLowerCase().startsWith(WEB_INF_DIR.toLowerCase()))
               {
            	   // skip the WEB-INF/classes/ prefix
            	   beanName = ArtifactRef.fromPath(name.substring(16, name.length() - 6));
               }
               else
               {
            	   beanName = ArtifactRef.fromPath(name.substring(0, name.length() - 6));
               }
               HeadwayLogger.info("[war token] "+beanName+" "+name);
               // Duplicate names keep the first registered resource; later ones only raise the
               // masked count.
               classes.register(beanName, iZIPE);
            } 
        }
    }
    
    
    public AbstractClassPathEntry getEntry(String fileName) 
    {
        ZipEntry entry = zip.getEntry(fileName);
        try
        {
        	// A read failure is logged and reported as not found, so callers see the same null as
        	// for a missing entry.
        	return entry == null ? null : new StreamResource(this, fileName, zip.getInputStream(entry));
        }
        catch(IOException io)
        {
        	HeadwayLogger.logStackTrace(io);
        	return null;
        }
    }


}

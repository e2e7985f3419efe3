package com.miretra.classpath;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.spring.BeanDefinitionLoader;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.path.ExtensionFileFilter;
import com.miretra.util.path.Path;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DirectoryLocation extends Location
{
    /**
     * listFiles applies this filter to directories too, so scanDir descends only into directories
     * the filter accepts.
     */
    private final static FileFilter CLASS_FILTER =
        new ExtensionFileFilter(true, true,
            new String[] { "class", "xml" });

	private final File dir;
	
	/**
	 * Create a resource for the directory.
	 */
	public DirectoryLocation(ClassPath space, File d, String name)
	{
        super(space, name);
		this.dir = d;
	}
	
     
	/**
	 * @see com.miretra.classpath.Location#getFile()
	 */
	public File getFile() { return dir; }
	

    /**
     * @see com.miretra.classpath.Location#getStamp()
     */
    public Path getStamp() { return Path.of(dir); }


    /**
	 * @see com.miretra.classpath.Location#toString()
	 */
	public String toString()
	{
		try {
			// The canonical form resolves ".." and links so that equals matches aliases of one
			// directory; if resolution fails, the absolute path is used.
			return dir.getCanonicalPath();
		} catch (Exception e) {
			return dir.getAbsolutePath();
		}
	}
    
    /** 
     * Find a file with the specified name, if it exists in this location. 
     * If it doesn't exist return null.
     * @param modeName the name of the token to retrieve
     * @return the class path token, if found, else null
     */
    public AbstractClassPathEntry getEntry(String modeName)
    {
        try {
            File m = new File(dir, modeName);
            // Both checks are needed: a subdirectory with the requested name gives null, not an
            // entry.
            return (m.exists() && m.isFile() ? new FileEntry(modeName) : null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @see com.miretra.classpath.Location#scan(com.miretra.classpath.ClassSpace, boolean)
     */
    public void scan(ClassSpace classes, boolean recurse)
    {
        // The recurse flag is not consulted; the whole accepted tree below dir is always walked.
        scanDir(classes, dir, "");
    }

	public class FileEntry extends AbstractClassPathEntry
	{
		private FileEntry(String name) { super(DirectoryLocation.this, name); }
		
		public File getFile() { return new File(dir, name); }

        public String getAbsolutePath()
        {
            return getFile().getAbsolutePath();
        }
        
		public InputStream openStream() throws IOException
		{
			// Each call opens a new stream on the file; the caller closes it.
			return new FileInputStream(getFile());
		}
		
		public String toString() { return getFile().toString(); }

        public boolean equals(Object obj)
        {
            if (obj instanceof AbstractClassPathEntry) {
                AbstractClassPathEntry that = (AbstractClassPathEntry) obj;
                return getFile().equals(that.getFile());
            } else {
                return false;
            }
        }
        
	}
    
    /**
     * Recursively scan the supplied directory and add all the class files and
     * bean definition files found to the class space.
     * @param aBuildSpace the class space to populate
     * @param d the directory to scan
     * @param pathSoFar the relative path to this directory to recreate from the root
     */
    private void scanDir(ClassSpace aBuildSpace, File d, String pathSoFar) {
        // The root level gets no prefix, so names come out as "com/a/B", never "/com/a/B".
        String r = (pathSoFar.length() == 0 ? "" : pathSoFar + "/");

        // listFiles gives null on an I/O error or a non-directory; the loop guard then skips it.
        File[] f = d.listFiles(CLASS_FILTER);
        for (int n = 0; f != null && n < f.length; n++) {
            File thisFile = f[n];
            String thisName = thisFile.getName();
            
            if (thisFile.isDirectory()) {
                scanDir(aBuildSpace, thisFile, r + thisName);
            } else {
            	if(thisName.endsWith(".xml"))
            	{
            		try
            		{
            			// Only XML files recognised as bean definitions are registered; any other
            			// XML is dropped without a log entry.
            			if(BeanDefinitionLoader.isBeanFile(thisFile))
                		{
                			AbstractClassPathEntry entry = new FileEntry(r+thisName);
                    		// Keyed by bare file name, so same-named files in different
                    		// directories replace each other, the last one scanned winning.
                    		aBuildSpace.registerName(thisFile.getName(), entry);
                		}
            		}
            		catch (Exception e)
            		{
            			HeadwayLogger.severe("Error reading bean definition file ");
            			HeadwayLogger.logStackTrace(e);
            		}
            		
            	}
            	else
            	{
            		//remove .class
            		FileEntry entry = new FileEntry(r+thisName);
                
            		try
            		{
            			// Anything not XML here is a class file, since the filter admits only
            			// those two; cutting 6 chars drops ".class": "com/a/B.class" becomes
            			// "com/a/B".
            			ArtifactRef token =
            				ArtifactRef.fromPath(r+thisName.substring(0,thisName.length()-6));
            			aBuildSpace.register(token, entry);
            		}
            		catch (Exception e)
            		{
            			// The file is skipped and no stack trace is logged.
            			HeadwayLogger.severe("File can not be added to classmap by Token. File : "+r+thisName);
            		}
            	}
            }
        }
    }

}

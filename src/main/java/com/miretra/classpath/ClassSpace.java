package com.miretra.classpath;

import com.miretra.build.model.ArtifactRef;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.JobException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Representation of the classspace for a particular classpath.
 */
public class ClassSpace
{
	/** The classpath that owns me */
    public final ClassPath owner;

    // class names against their class path entries
    private final Map classes = new HashMap();
    // bean definition file names against their class path entries
    private Map classNames = new HashMap(); 
    
    //a count of how many classes we have found duplicates for
    // i.e. that we have dropped
    private int maskedCount;


    public ClassSpace(ClassPath owner) {this.owner = owner;}


    //--------------------------------------------------------------------------

    
    
    /**
     * Open every jar location in the classpath.
     */
    public void openAll() throws IOException
    {
        // Only jar locations are opened; the other archive types open their own ZipFile.
        for (int i = 0; i < owner.size(); i++) {
            if(owner.entryAt(i) instanceof JarLocation)
            {
                ((JarLocation)owner.entryAt(i)).open();
            }
        }
    }
    

	
    /** Inverse of {@link #openAll} */
    public void closeAll() throws IOException
    {
        for (int i = 0; i < owner.size(); i++) {
            if(owner.entryAt(i) instanceof JarLocation)
            {
                ((JarLocation)owner.entryAt(i)).close();
            }
            // Zip locations are closed too, since their scan leaves the archive open for the
            // resources it registered.
            if(owner.entryAt(i) instanceof ZipLocation)
            {
                ((ZipLocation)owner.entryAt(i)).close();
            }
        }
    }
	
    
    
	/** Load all the classes in this space from the entries in the classpath */
	public void loadAll() throws IOException
	{
		// Both maps and the masked count are emptied so a reload does not keep entries from an earlier classpath.
		classes.clear();
        classNames.clear();
        maskedCount = 0;
        
		// Classpath order sets precedence, because register keeps the first entry for a name.
		for (int n = 0; n < owner.size(); n++)
		{
            Location cpsEntry = owner.entryAt(n);
            // The classpath's lenient flag is what each location receives as recurse.
            cpsEntry.scan(this, owner.lenient || owner.parseArchiveInArchive);
		}
	}
    
    
    /**
     * Populate the classspace from the class path entries, stopping once the
     * job is cancelled
     * @throws java.io.IOException
     * @throws com.miretra.util.job.JobException
     */
    public void loadAllCancellable(JobContext monitor) 
    throws IOException, JobException
    {
        classes.clear();
        classNames.clear();
        maskedCount = 0;
        
        // Cancellation is checked only between locations; once cancelled, this returns normally
        // with the entries scanned so far.
        for (int n = 0; n < owner.size() && !monitor.isCancelled(); n++) {
            Location cpsEntry = owner.entryAt(n);
            cpsEntry.scan(this, owner.lenient || owner.parseArchiveInArchive);
        }
    }
    
    
    /** 
     * Register an entry in this classspace with the given class name. If there already
     * exists an entry with the same name, the new entry is ignored and counted as masked.
     */
    protected void register(ArtifactRef name, AbstractClassPathEntry cpet)
    {
        // The first registration wins; later duplicates are only counted.
        if (!classes.containsKey(name)) {
			classes.put(name, cpet);
		} else {
			maskedCount++;
		}
    }
    
    /* This does the same as the above with one important difference:
     * it updates the bean definition name space rather than the class one
     */
    protected void registerName(String name, AbstractClassPathEntry cpet)
    {
        
    	// Unlike register, put replaces, so the last file with a name wins.
    	classNames.put(name, cpet);
    }
    
    
    public Map getClasses() {
        // Returns the live bean definition name map, not the class map; copyClasses gives the
        // classes.
        return classNames;
    }
    
    
    public String toString()
    {
        StringBuffer result = new StringBuffer("[ClassSpace]");
        result.append(" #Classes=").append(classes.size());
        if (this.maskedCount > 0) {
            result.append(" #Masked=").append(this.maskedCount);
        }
        return result.toString();
    }

    
    /**
     * This method makes a copy of the entire classes map. */
    public Map copyClasses()
    {
        // A shallow copy: the map is new, but the entries are shared.
        return new HashMap(classes);
    }
    
}

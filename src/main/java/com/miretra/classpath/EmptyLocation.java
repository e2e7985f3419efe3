package com.miretra.classpath;

import com.miretra.util.path.Path;

import java.io.File;

/**
 * A placeholder location with no backing file: it registers no classes, resolves no entries, and
 * is identified only by its name.
 */
public class EmptyLocation extends Location
{

	public EmptyLocation(ClassPath space, String arg)
	{
		super(space,arg);
	}
	
	/* (non-Javadoc)
	 * @see com.miretra.classpath.Location#getFile()
	 */
	public File getFile() {
		//no file associated with a null entry
		return null;
	}

	/* (non-Javadoc)
	 * @see com.miretra.classpath.Location#getStamp()
	 */
	public Path getStamp() { return Path.of(name); }

	/* (non-Javadoc)
	 * @see com.miretra.classpath.Location#toString()
	 */
	public String toString() {
		// The bare name is the string form, so two empty locations with the same name compare
		// equal.
		return name;
	}

	/**
	 * @see com.miretra.classpath.Location#scan(com.miretra.classpath.ClassSpace, boolean)
	 */
	public void scan(ClassSpace classes, boolean recurse) {
		//nothing to scan
	}

	public AbstractClassPathEntry getEntry(String arg0)
    {
        return null;
    }

}

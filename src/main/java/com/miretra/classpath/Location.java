package com.miretra.classpath;

import com.miretra.util.path.Path;

import java.io.File;
import java.io.IOException;

/**
 * A location within the classpath - for example, a jar file, zip file, or a 
 * directory.
 */
public abstract class Location implements com.miretra.engine.java.classpath.ClassPathEntry
{
	private ClassPath space;
	protected String name;
	
	public Location(ClassPath space, String name) 
	{ 
		this.space = space;
		this.name  = name;
	}
	
	/**
	 * The file represented by this entry, else null if no such file or it can
	 * not be represented in that way.
	 */
	public abstract File getFile();
	
	/**
	 * The path that identifies this location.
	 */
	public abstract Path getStamp();
	
	/**
	 * String representation of this token - should be the absolute path of the
	 * file or directory represented by this entry, if applicable. 
	 */
	public abstract String toString();
	
	/** 
	 * Scan this location and populate the supplied class space 
	 * with the class entries found here 
	 */
	public abstract void scan(ClassSpace classes, boolean recurse) throws IOException;

    /** 
     * Find a class path token with the specified name, if it exists in this location. 
     * If it doesn't exist return null.
     * @param externalName - the name of the token to retrieve
     * @return the class path token, if found, else null
     */
    public abstract AbstractClassPathEntry getEntry(String externalName);
        
	/** The path of this location (the same as getStamp). */
	public Path getLocation() { return getStamp(); }

	/** The path of this location (the same as getStamp). */
	public Path getPath() { return getStamp(); }

	/** The path of this location (the same as getStamp). */
	public Path getSourcePath() { return getStamp(); }

	public final ClassPath getSpace() { return space; }
	public final String getName() { return name; }
	
	/**
	 * The index within the classpath of this classpath location
	 */
	public final int indexOf() { return space.indexOf(this); }
    
    // locations are equal when they are of the same class and have the same string form
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        
        // Requires the exact same runtime class, so locations of different subclasses never
        // compare equal, even when their string forms match.
        if (obj.getClass() != this.getClass()) return false;
        
        // Equality rests on toString, which for file-backed locations is the canonical path, so
        // two locations reaching the same file through different paths compare equal.
        return this.toString().equals(obj.toString());
    }
}

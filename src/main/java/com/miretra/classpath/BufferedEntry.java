package com.miretra.classpath;

import com.miretra.logging.HeadwayLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the whole entry from the jar stream into an array and then serves it
 * as a byte stream
 */
public class BufferedEntry extends AbstractClassPathEntry
{
	private InputStream stream;
	private ZipEntry entry;
	private ZipFile zip = null;
	
	/**
	 * Reads jarIn to the end of its current entry during construction, so the stream must already
	 * be positioned on that entry.
	 */
	public BufferedEntry(Location location, String arg, ZipEntry entry, JarInputStream jarIn)
	{	
		super(location,arg);
		List list = new ArrayList();
		
		byte[] block = new byte[1]; //single byte
		
        try
        {
        	// For a JarInputStream, -1 marks the end of the current entry, not the archive, so
        	// exactly one entry is copied.
        	while (jarIn.read(block) != -1)
        	{
        		list.add(Byte.valueOf(block[0]));
        	}
        } 
        catch (IOException e)
        {
        	// On a read error the bytes read so far are kept and construction still completes.
        	HeadwayLogger.logStackTrace(e);
        }
        
        //we now have the list of bytes, need to populate array;
        byte[] byteArray = new byte[list.size()];
        
        int i = 0;
        for(Iterator iter = list.iterator(); iter.hasNext();)
        {
        	byteArray[i] = ((Byte) iter.next()).byteValue();
        	i++;
        }
        
		
		// Built once: openStream returns this same instance every time, so the content can be read
		// through only once.
		this.stream = new ByteArrayInputStream(byteArray);
		this.entry = entry;
	}
	
	
	
	/**
	 * @see com.miretra.classpath.AbstractClassPathEntry#openStream()
	 */
	public InputStream openStream() throws IOException
	{
		return stream;
	}

	/**
	 * @see com.miretra.classpath.AbstractClassPathEntry#getFile()
	 */
	public File getFile()
	{
		if(zip != null)
        {
			//use the ZipFile as the first part of the pathname
			return new File(zip.getName()+File.separator+entry.getName());
        }
		else
		{
			return null;
		}
	}
	
	public String toString()
	{
		// Gives the entry name alone, without the archive it came from.
		return entry.getName();
	}
 
    
    
    public String getAbsolutePath()
    {
    	return null;
    }
}

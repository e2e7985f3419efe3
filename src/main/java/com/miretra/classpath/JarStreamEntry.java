/*
 * Wraps one entry of a jar that is read as a stream, copying that entry's bytes into memory so
 * they can be read after the jar stream has moved on.
 */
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

public class JarStreamEntry extends AbstractClassPathEntry {

	private InputStream entryStream;
	private ZipEntry zipEntry;
	private ZipFile zipFile = null;

	public JarStreamEntry(Location l, String name, ZipEntry ze, JarInputStream jis) {
	    super(l, name);

        //we need to create an input stream from the bytes of the jar stream (just the current entry)
        List list = new ArrayList();
        byte[] nextByte = new byte[1];
        try{
            // Reading stops at -1, the end of the current entry; a read error is logged, and the
            // bytes read so far are kept.
            while(jis.read(nextByte)!=-1){
                list.add(nextByte[0]);
            }
        } catch (IOException ex){
            HeadwayLogger.logStackTrace(ex);
        }
        byte[] bytes = new byte[list.size()];
        int i = 0;
        for(Iterator it = list.iterator(); it.hasNext(); i++){
            bytes[i] = ((Byte)it.next()).byteValue();
        }
        this.entryStream = new ByteArrayInputStream(bytes);
        this.zipEntry  = ze;
	}

	public InputStream openStream() throws IOException {
		// Returns the same in-memory stream on every call, so bytes read by one caller are gone
		// for the next.
		return entryStream;
	}

	public File getFile() {

		// With no zip file set, the entry has no file on disk and null is returned.
		if (zipFile != null) {
			// path of the entry inside the zip file
			return new File(zipFile.getName() + File.separator + zipEntry.getName());
		} else {
			return null;
		}

	}

	public String toString() {
		return zipEntry.getName();
	}

	public String getSourceName() {
		return null;
	}
}

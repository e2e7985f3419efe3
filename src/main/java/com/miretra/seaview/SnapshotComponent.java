/*
 * Locates one named file inside a snapshot's directory by resolving the name against the
 * snapshot's URL. Reading goes through the URL, so it works for local and web repositories alike,
 * and inflates the data when asked to. Writing works only when the snapshot's repository is a
 * LocalRepository: it creates the file under that repository's snapshot directory and deflates the
 * data unless told not to. The no-argument open, openStream and openOutputStream calls all assume
 * compressed data.
 */
package com.miretra.seaview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.InflaterInputStream;

/**
 * One named file of a snapshot. Components are stored compressed unless written with
 * getOutputStream(false); the same flag must be used to read them back.
 */
public class SnapshotComponent {

    private final Snapshot snapshot;
    private final String name;

    public SnapshotComponent(Snapshot snapshot, String name) {
        this.snapshot = snapshot;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public URL getLocation() throws IOException {
        // The snapshot location ends with '/', so the name is appended beneath it, and a name
        // holding '/' reaches a subdirectory.
        return new URL(snapshot.getLocation(), name);
    }

    public InputStream openStream(boolean compressed) throws IOException {
        InputStream in = getLocation().openStream();
        // Data written uncompressed but read with compressed=true fails to inflate and throws an
        // IOException.
        return compressed ? new InflaterInputStream(in) : in;
    }

    public InputStream openStream() throws IOException {
        return openStream(true);
    }

    public InputStream open() throws IOException {
        return openStream(true);
    }

    /** Writes the component into the snapshot directory; only for local repositories. */
    public OutputStream getOutputStream(boolean compressed) throws IOException {
        Repository r = snapshot.getDepot().getRepository();
        if (!(r instanceof LocalRepository))
            throw new IOException("Snapshot " + snapshot.getLabel() + " is not in a local repository");
        File file = new File(((LocalRepository) r).getSnapshotDir(snapshot), name);
        // Creates the snapshot directory and any subdirectory named in the component name; if they
        // cannot be made, the FileOutputStream constructor throws.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        // The caller owns the returned stream and must close it.
        return compressed ? Depot.getDeflaterOutputStream(out) : out;
    }

    public OutputStream openOutputStream() throws IOException {
        return getOutputStream(true);
    }

    @Override
    public String toString() {
        return name;
    }
}

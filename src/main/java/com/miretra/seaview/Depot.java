package com.miretra.seaview;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The published history of one project in a repository: its snapshots, newest first, and the
 * architecture (diagrams) and actions files shared by them, stored compressed.
 */
public class Depot {

    public static final String ARCHITECTURE_FILENAME = "architecture.hsa";
    public static final String ACTIONS_FILENAME = "actions.hsa";

    private final Repository repository;
    private final String name;
    private final String dirName;
    /**
     * Snapshot objects, newest first; add keeps that order.
     */
    private final List snapshots = new ArrayList();

    public Depot(Repository repository, String name, String dirName) {
        this.repository = repository;
        this.name = name;
        // A null dirName means the directory has the depot's name.
        this.dirName = dirName != null ? dirName : name;
    }

    /** Wraps a stream so that what is written is compressed. */
    public static OutputStream getDeflaterOutputStream(OutputStream out) {
        // The caller must close or finish the stream so that the deflater writes its last block.
        return new DeflaterOutputStream(out, new Deflater(Deflater.BEST_COMPRESSION));
    }

    public Repository getRepository() {
        return repository;
    }

    public String getName() {
        return name;
    }

    String getDirName() {
        return dirName;
    }

    public URL getLocation() throws IOException {
        // The trailing slash makes relative URLs such as "architecture.hsa" resolve inside the
        // depot folder.
        return repository.resolve(dirName + "/");
    }

    /** Adds a snapshot, keeping the list ordered newest first. */
    void add(Snapshot snapshot) {
        int i = 0;
        // Skips snapshots that are not older than the new one, so an equal date goes after the
        // existing ones. Dates 5,3,1 plus a new 3 give 5,3,3(new),1.
        while (i < snapshots.size() && !getSnapshotAt(i).getDate().before(snapshot.getDate()))
            i++;
        snapshots.add(i, snapshot);
    }

    public int getNumSnapshots() {
        return snapshots.size();
    }

    public Snapshot getSnapshotAt(int i) {
        return (Snapshot) snapshots.get(i);
    }

    public int indexOf(Snapshot snapshot) {
        return snapshots.indexOf(snapshot);
    }

    public Snapshot getLatestSnapshot() {
        // null when the depot has no snapshots.
        return snapshots.isEmpty() ? null : getSnapshotAt(0);
    }

    public Snapshot findSnapshotByLabel(String label) {
        // The first match in newest-first order is returned.
        for (int i = 0; i < snapshots.size(); i++)
            if (getSnapshotAt(i).getLabel().equals(label))
                return getSnapshotAt(i);
        return null;
    }

    public Snapshot findSnapshotByDate(Date date) {
        for (int i = 0; i < snapshots.size(); i++)
            if (getSnapshotAt(i).getDate().equals(date))
                return getSnapshotAt(i);
        return null;
    }

    /** A label not yet used in this depot: "Snapshot N" for the next free N. */
    public String suggestLabel() {
        // Starts at count+1 and steps past taken labels: with 2 snapshots and "Snapshot 3" in use,
        // the result is "Snapshot 4".
        int n = snapshots.size() + 1;
        while (findSnapshotByLabel("Snapshot " + n) != null)
            n++;
        return "Snapshot " + n;
    }

    /** The architecture file; a remote repository's data servlet serves it decompressed under ".unzip". */
    public URL getDiagramsURL() {
        try {
            // ".unzip" is added only for remote repositories; local files are read as stored,
            // compressed.
            return new URL(getLocation(), ARCHITECTURE_FILENAME + (repository instanceof RemoteRepository ? ".unzip" : ""));
        } catch (IOException e) {
            // Rethrown unchecked because this method declares no exception.
            throw new java.io.UncheckedIOException(e);
        }
    }

    public URL getActionsURL() throws IOException {
        return new URL(getLocation(), ACTIONS_FILENAME);
    }

    /** The architecture file, decompressed; throws if it does not exist. */
    public InputStream getDiagramsReadStream() throws IOException {
        InputStream in = getDiagramsURL().openStream();
        // Remote data arrives already decompressed, and local data is inflated here.
        return repository instanceof RemoteRepository ? in : new InflaterInputStream(in);
    }

    public OutputStream getDiagramsWriteStream() throws IOException {
        // Writing works only in a local repository; localFile throws for any other.
        return getDeflaterOutputStream(new java.io.FileOutputStream(localFile(ARCHITECTURE_FILENAME)));
    }

    public OutputStream getActionsWriteStream() throws IOException {
        return getDeflaterOutputStream(new java.io.FileOutputStream(localFile(ACTIONS_FILENAME)));
    }

    private File localFile(String fileName) throws IOException {
        if (!(repository instanceof LocalRepository))
            throw new IOException("Depot " + name + " is not in a local repository");
        return new File(((LocalRepository) repository).getDepotDir(this), fileName);
    }

    /** The diagrams published with this depot, or null if there are none. */
    public Element getDiagramsAsElement() {
        return readElement(ARCHITECTURE_FILENAME);
    }

    /** The actions published with this depot, or null if there are none. */
    public Element getActionsAsElement() {
        return readElement(ACTIONS_FILENAME);
    }

    private Element readElement(String fileName) {
        InputStream in = null;
        try {
            in = new InflaterInputStream(new URL(getLocation(), fileName).openStream());
            SAXBuilder builder = new SAXBuilder();
            // External DTDs and entities are not loaded, so parsing fetches nothing the file
            // refers to.
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Detached so the element can be added to another document.
            return (Element) builder.build(in).getRootElement().detach();
        } catch (java.io.FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            // Any other failure is logged and also gives null.
            com.miretra.logging.HeadwayLogger.warning("Unable to read " + fileName + " of " + name + ": " + e.getMessage());
            return null;
        } finally {
            com.miretra.util.StreamUtil.closeQuietly(in);
        }
    }

    /** Number of diagrams in the architecture file. */
    public int getNumberOfDiagrams() {
        Element diagrams = getDiagramsAsElement();
        // Each child of the root counts as one diagram; the count is 0 when the file is missing or
        // unreadable.
        return diagrams == null ? 0 : diagrams.getChildren().size();
    }

    @Override
    public String toString() {
        return name;
    }
}

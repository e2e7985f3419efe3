package com.miretra.seaview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

import org.jdom.Element;

/**
 * A repository in a local directory: one sub-directory per depot, one per snapshot inside it, and
 * the index file at the root. Depots and snapshots are created and recorded here.
 */
public class LocalRepository extends Repository {

    private final File root;

    /** Opens an existing repository. */
    public LocalRepository(LanguagePack languagePack, File root) throws Exception {
        super(languagePack);
        // Stored absolute so that depot and snapshot paths and the URL do not depend on the
        // working directory.
        this.root = root.getAbsoluteFile();
        // The directory must already be a repository; create makes a new one.
        if (!isRepository(this.root))
            throw new IOException("Not a repository: " + this.root);
        readIndex();
    }

    /** Creates an empty repository in dir with the given XS configuration (may be null). */
    public static LocalRepository create(LanguagePack languagePack, File dir, Element xsConfig) throws Exception {
        // Never overwrites an existing repository.
        if (isRepository(dir))
            throw new IOException("A repository already exists in " + dir);
        // mkdirs also makes missing parent folders.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Unable to create directory " + dir);
        Element root = new Element("repository");
        root.setAttribute("name", dir.getName());
        if (xsConfig != null) {
            // A renamed clone is added, so the caller's element is neither moved nor renamed.
            Element xs = (Element) xsConfig.clone();
            xs.setName("xs-configuration");
            root.addContent(xs);
        }
        // The index is written first because the constructor checks for a repository and reads it.
        com.miretra.util.xml.XmlUtil.write(new org.jdom.Document(root), new File(dir, INDEX_FILENAME));
        return new LocalRepository(languagePack, dir);
    }

    public static boolean isRepository(File dir) {
        return RepositoryDirectory.isValidRepository(dir);
    }

    public File getRoot() {
        return root;
    }

    @Override
    public URL getLocation() {
        try {
            // Rethrown unchecked so that getLocation declares no exception.
            return root.toURI().toURL();
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public File getDepotDir(Depot depot) {
        return new File(root, depot.getDirName());
    }

    public File getSnapshotDir(Snapshot snapshot) {
        return new File(getDepotDir(snapshot.getDepot()), snapshot.getDirName());
    }

    /** Adds a depot with its own directory and saves the index. */
    public Depot createDepot(String depotName) throws IOException {
        // The name is made safe and unique: "My App" gives "My_App", or "My_App_2" when that is
        // taken.
        String dir = uniqueName(root, depotName);
        Depot depot = new Depot(this, depotName, dir);
        // mkdirs fails if the directory already exists, so uniqueName picks a free name first.
        if (!getDepotDir(depot).mkdirs())
            throw new IOException("Unable to create depot directory " + getDepotDir(depot));
        // Recorded and saved only once the directory exists.
        depots.add(depot);
        save();
        return depot;
    }

    /** Adds an empty snapshot to the depot; it is written to the index by recordSnapshot. */
    public Snapshot createSnapshot(Depot depot, String label, Date date) throws IOException {
        File depotDir = getDepotDir(depot);
        // The third snapshot gets "s3", or "s3_2" if "s3" is taken.
        Snapshot snapshot = new Snapshot(depot, label, date, uniqueName(depotDir, "s" + (depot.getNumSnapshots() + 1)));
        if (!getSnapshotDir(snapshot).mkdirs())
            throw new IOException("Unable to create snapshot directory " + getSnapshotDir(snapshot));
        // The index is not saved here; the snapshot is written by the next save().
        depot.add(snapshot);
        return snapshot;
    }

    /** Readies an existing snapshot for writing again; with rebuild its old components are removed. */
    public Snapshot prepareSnapshot(Snapshot snapshot, boolean rebuild) throws IOException {
        File dir = getSnapshotDir(snapshot);
        if (rebuild) {
            // Only files are deleted; subdirectories are kept.
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++)
                if (files[i].isFile() && !files[i].delete())
                    throw new IOException("Unable to delete " + files[i]);
        }
        // Also recreates a missing snapshot directory.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Unable to create snapshot directory " + dir);
        return snapshot;
    }

    /** Records the published state of a snapshot; save() writes it to the index. */
    public void recordSnapshot(Snapshot snapshot, boolean liteMode, int graphSize) {
        snapshot.setSize(graphSize);
        // Lite mode means no detail.
        snapshot.setDetail(!liteMode);
    }

    /** Writes the index file. */
    public void save() throws IOException {
        com.miretra.util.xml.XmlUtil.write(writeIndex(), new File(root, INDEX_FILENAME));
    }

    OutputStream openOutput(File file) throws IOException {
        // Parent folders are made first. The caller closes the stream.
        file.getParentFile().mkdirs();
        return new FileOutputStream(file);
    }

    private static String uniqueName(File parent, String base) {
        // Every character other than A-Z, a-z, 0-9, '.', '_' and '-' becomes '_'.
        String safe = base.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = safe;
        // Suffixes start at 2: base, base_2, base_3 and so on.
        for (int i = 2; new File(parent, name).exists(); i++)
            name = safe + "_" + i;
        return name;
    }
}

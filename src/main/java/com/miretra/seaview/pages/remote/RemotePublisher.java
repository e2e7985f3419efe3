package com.miretra.seaview.pages.remote;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.export.ArchitectureReport;
import com.miretra.seaview.pages.export.PublishJob;
import com.miretra.widgets.progress.ProgressHandler;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.commons.fileupload.FileItem;

/**
 * Server side of a remote publish: stores the files uploaded by a client as a snapshot of a depot
 * in a local repository. The form field names are those the client posts.
 */
public class RemotePublisher {

    /**
     * Field names come from PublishJob, which builds the client's request, so both sides use the
     * same names. Force, revision and the keep flags are named only here.
     */
    public static final String CHECK_FIELD = PublishJob.REMOTE_PUBLISH_PARAM;
    public static final String CHECK_VALUE = PublishJob.SUCCESS_VALUE;
    public static final String DEPOT_FIELD = PublishJob.DEPOT_PARAM;
    public static final String LABEL_FIELD = PublishJob.LABEL_PARAM;
    public static final String DATE_FIELD = PublishJob.DATE_PARAM;
    public static final String SKIP_FIELD = PublishJob.TEST_PARAM;
    public static final String FORCE_FIELD = "force";
    public static final String REVISION_FIELD = "revision";
    public static final String KEEP_REMOTE_FIELD = "keepRemote";
    public static final String KEEP_HISTORY_FIELD = "keepHistory";
    public static final String KEEP_LOCAL_FIELD = "keepLocal";
    public static final String PUBLISH_KEY_PARAM = PublishJob.KEY_PARAM;
    public static final String SNAPSHOT_FIELD = PublishJob.SNAPSHOT_PARAM;
    public static final String ARCHITECTURE_FIELD = PublishJob.ARCHITECTURE_PARAM;
    public static final String ACTIONS_FIELD = PublishJob.ACTIONS_PARAM;
    public static final String LITE_FIELD = PublishJob.LITE_PARAM;
    public static final String GRAPH_SIZE_FIELD = PublishJob.GRAPH_SIZE_PARAM;

    private final ProgressHandler progress;
    private final boolean verbose;
    private LocalRepository repository;
    private String depot, label;
    private Date date;
    private boolean force, keepRemote, keepHistory, keepLocal;
    private boolean publishSnapshot = true, publishArchitecture, publishActions, lite;
    /**
     * -1 stands for no revision given. The revision is only written to the log.
     */
    private int revision = -1, graphSize;
    private List files;

    public RemotePublisher(ProgressHandler progress, boolean verbose) {
        this.progress = progress;
        this.verbose = verbose;
    }

    public void setRepository(LocalRepository repository) { this.repository = repository; }
    public void setDepot(String depot) { this.depot = depot; }
    public void setLabel(String label) { this.label = label; }
    public void setDate(Date date) { this.date = date; }
    /** Replace a snapshot that already has the label. */
    public void setForce(boolean force) { this.force = force; }
    public void setRevision(int revision) { this.revision = revision; }
    /** The uploaded FileItems. */
    public void setFiles(List files) { this.files = files; }
    public void setKeepRemote(boolean keepRemote) { this.keepRemote = keepRemote; }
    public void setKeepHistory(boolean keepHistory) { this.keepHistory = keepHistory; }
    public void setKeepLocal(boolean keepLocal) { this.keepLocal = keepLocal; }
    /** What the client publishes: a snapshot, the depot's architecture (diagrams), its actions. */
    public void setPublishSnapshot(boolean publishSnapshot) { this.publishSnapshot = publishSnapshot; }
    public void setPublishArchitecture(boolean publishArchitecture) { this.publishArchitecture = publishArchitecture; }
    public void setPublishActions(boolean publishActions) { this.publishActions = publishActions; }
    /** Whether only the lite model was published (no detail). */
    public void setLite(boolean lite) { this.lite = lite; }
    /** The size of the published model's collaboration graph, recorded as the snapshot's size. */
    public void setGraphSize(int graphSize) { this.graphSize = graphSize; }

    /**
     * Writes the files the client publishes: the architecture and actions files into the depot, all
     * others into the snapshot, under their names without the client's temporary-file suffix.
     */
    public Snapshot publish() throws Exception {
        // Publishing to an unknown project name creates the depot first.
        Depot d = repository.findDepot(depot);
        if (d == null)
            d = repository.createDepot(depot);
        // Without a label from the client, the depot suggests one.
        String l = label != null ? label : d.suggestLabel();
        Snapshot snapshot = null;
        if (publishSnapshot) {
            Snapshot existing = d.findSnapshotByLabel(l);
            // An existing label without force fails here, before any file is written.
            if (existing != null && !force)
                throw new IllegalStateException("Project '" + depot + "' already has a snapshot labelled '" + l + "'");
            // With force, the existing snapshot is reused through prepareSnapshot rather than a
            // second one being created under the same label. A new snapshot gets the current time
            // when no date was sent.
            snapshot = existing != null ? repository.prepareSnapshot(existing, true)
                    : repository.createSnapshot(d, l, date != null ? date : new Date());
        }
        // files must have been set and must hold FileItems; a null list fails here.
        for (int i = 0; i < files.size(); i++) {
            FileItem item = (FileItem) files.get(i);
            // File.getName keeps only the last path element of the name the client sent.
            String name = storedName(new File(item.getName()).getName());
            // Prefix matches, so suffixed variants of these names also count.
            boolean architecture = name.startsWith(Depot.ARCHITECTURE_FILENAME), actions = name.startsWith(Depot.ACTIONS_FILENAME);
            // Architecture and actions files go to the depot directory only when that kind is
            // published. Otherwise they are skipped and never stored in the snapshot. All other
            // files need a snapshot; for example, with publishSnapshot false they are skipped.
            File dir = architecture && publishArchitecture || actions && publishActions ? repository.getDepotDir(d)
                    : snapshot != null && !architecture && !actions ? repository.getSnapshotDir(snapshot) : null;
            if (dir == null)
                continue;
            progress.step("Storing " + name);
            item.write(new File(dir, name));
            if (verbose)
                HeadwayLogger.info("Stored " + name + " in " + dir);
        }
        // The repository is saved even when no snapshot was published, so a newly created depot is
        // kept.
        if (snapshot != null)
            repository.recordSnapshot(snapshot, lite, graphSize);
        repository.save();
        HeadwayLogger.info("Published '" + l + "' to project '" + depot + "' (revision " + revision + ", keep history "
                + keepHistory + ", keep local " + keepLocal + ", keep remote " + keepRemote + ")");
        // Null when publishSnapshot is false.
        return snapshot;
    }

    /** Drops the suffix the client adds after the brand marker or the temporary-file infix. */
    private static String storedName(String name) {
        // The brand marker takes precedence; the temporary-file infix is looked for only when the
        // marker is absent.
        int ix = name.indexOf(ArchitectureReport.brandMarker);
        if (ix == -1)
            ix = name.indexOf(ArchitectureReport.tempFileInfix);
        // ix > 0 rather than >= 0, so a name that starts with the marker or infix is kept whole
        // instead of becoming empty.
        return ix > 0 ? name.substring(0, ix) : name;
    }
}

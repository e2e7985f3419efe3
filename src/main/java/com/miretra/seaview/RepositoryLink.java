package com.miretra.seaview;

/**
 * Associates a project with a depot (and optionally one snapshot) in a repository. project and
 * projectName, and normal and normalMode, are the same values under the names callers use.
 */
public class RepositoryLink extends SnapshotItem {

    public final RepositoryProxy repository;
    public final String depotName;
    public final String project;
    public final String projectName;
    public final String label;
    /** Opens the snapshot in normal (lite) mode rather than with detail. */
    public final boolean normal;
    public final boolean normalMode;
    public final boolean liteView;

    public RepositoryLink(RepositoryProxy repository, String depotName, String label, boolean normal) {
        this.repository = repository;
        this.depotName = depotName;
        this.project = depotName;
        this.projectName = depotName;
        this.label = label;
        this.normal = normal;
        this.normalMode = normal;
        // normal, normalMode and liteView always hold the same value.
        this.liteView = normal;
    }

    public RepositoryLink(RepositoryProxy repository, String depotName) {
        // No snapshot label, and not in normal mode.
        this(repository, depotName, null, false);
    }

    /** A link to the given snapshot in its depot. */
    public RepositoryLink(Snapshot snapshot) {
        this(new RepositoryProxy(snapshot.getDepot().getRepository().getLocation()),
                snapshot.getDepot().getName(), snapshot.getLabel(), snapshot.isLiteView());
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getKey() {
        // Fields are joined with '|' and a null label is written as empty, for example
        // "repo:file:/r/|core||false". fromKey splits on '|', so depot names and labels must not
        // contain it.
        return REPO_PREFIX + repository.getUrlString() + "|" + depotName + "|" + (label == null ? "" : label) + "|" + normal;
    }

    @Override
    public String toString() {
        return depotName + (label != null ? " (" + label + ")" : "") + " at " + repository.getDisplayName();
    }
}

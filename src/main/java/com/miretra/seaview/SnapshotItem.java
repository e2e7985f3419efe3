package com.miretra.seaview;

import java.io.File;
import java.net.URL;

/**
 * Something a project can be opened from: a project file, a local repository or a snapshot in a
 * repository. Each kind round-trips through a one-line key ("file:", "local:", "repo:").
 */
public abstract class SnapshotItem {

    static final String FILE_PREFIX = "file:";
    static final String LOCAL_PREFIX = "local:";
    static final String REPO_PREFIX = "repo:";

    /** The key from which fromKey rebuilds an equal item. */
    public abstract String getKey();

    /** Rebuilds an item from getKey(); returns null for an unknown or malformed key. */
    public static SnapshotItem fromKey(String key) {
        if (key == null)
            return null;
        try {
            if (key.startsWith(FILE_PREFIX))
                return new FileLink(new File(key.substring(FILE_PREFIX.length())));
            if (key.startsWith(LOCAL_PREFIX))
                return new LocalRepositoryItem(new File(key.substring(LOCAL_PREFIX.length())));
            if (key.startsWith(REPO_PREFIX)) {
                // The -1 limit keeps trailing empty fields, so "u|d||true" still yields four
                // fields.
                String[] f = key.substring(REPO_PREFIX.length()).split("\\|", -1);
                // A key needs at least a URL and a depot name.
                if (f.length < 2)
                    return null;
                // An empty label becomes null, which matches getKey writing null as empty.
                String label = f.length > 2 && f[2].length() > 0 ? f[2] : null;
                // A missing normal field means false.
                boolean normal = f.length > 3 && Boolean.valueOf(f[3]).booleanValue();
                return new RepositoryLink(new RepositoryProxy(new URL(f[0])), f[1], label, normal);
            }
        } catch (java.net.MalformedURLException e) {
            // A bad URL is logged and treated like an unknown key.
            com.miretra.logging.HeadwayLogger.warning("Bad link key: " + key);
        }
        return null;
    }

    /**
     * Reads one line of a link file: a key as written by getKey, or else a plain path to a project
     * file.
     */
    public static SnapshotItem parse(String line) {
        String s = line.trim();
        SnapshotItem item = fromKey(s);
        // Anything that is not a known key, including a malformed repo key, is taken as a file
        // path.
        return item != null ? item : new FileLink(new File(s));
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by key, so items of different classes with the same key are equal.
        return o instanceof SnapshotItem && getKey().equals(((SnapshotItem) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}

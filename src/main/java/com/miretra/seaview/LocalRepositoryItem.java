/*
 * Wraps a local repository directory as a snapshot item, keyed by the local prefix plus the
 * directory's path.
 */
package com.miretra.seaview;

import java.io.File;

/** A repository held in a local directory. */
public class LocalRepositoryItem extends SnapshotItem {

    public final File file;

    public LocalRepositoryItem(File file) {
        this.file = file;
    }

    @Override
    public String getKey() {
        // getPath keeps the path as given, so a relative and an absolute path to one directory
        // give different keys.
        return LOCAL_PREFIX + file.getPath();
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}

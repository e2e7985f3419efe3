package com.miretra.seaview;

import java.io.File;

/** A link to a project file on disk. */
public class FileLink extends SnapshotItem {

    public final File file;

    public FileLink(File file) {
        this.file = file;
    }

    @Override
    public String getKey() {
        // The key is FILE_PREFIX plus the path as given, while toString shows only the file name.
        return FILE_PREFIX + file.getPath();
    }

    @Override
    public String toString() {
        return file.getName();
    }
}

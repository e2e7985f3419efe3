/*
 * Wraps a file as an entry; getValue and getFile return the same file, so EntryList.contains finds
 * the entry by that file.
 */
package com.miretra.util.entries;

import java.io.File;

/** An entry that stands for a file. */
public class FileEntry implements Entry {
    private final File file;

    public FileEntry(File file) {
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    public Object getValue() {
        return this.file;
    }

    /**
     * Shows the path as it was given, which may be relative.
     */
    public String toString() {
        return this.file.getPath();
    }
}

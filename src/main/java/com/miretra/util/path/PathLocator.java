package com.miretra.util.path;

import java.io.File;

/** Finds the folder for a language: its own sub-folder when there is one, else the base folder. */
public class PathLocator {
    private final File base;
    private final String language;

    public PathLocator(File base, String language) {
        this.base = base;
        this.language = language;
    }

    public File getDirectory() {
        File own = this.language == null ? null : new File(this.base, this.language);
        // Checked on every call, so a language folder made later is found; a null language uses
        // the base.
        return own != null && own.isDirectory() ? own : this.base;
    }
}

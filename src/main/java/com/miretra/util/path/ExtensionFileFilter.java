package com.miretra.util.path;

import java.io.File;

/** A file filter, for listing folders and for file choosers, that accepts files by extension. */
public class ExtensionFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {
    private final PathPattern pattern;
    private final String description;

    public ExtensionFileFilter(boolean acceptDirectories, boolean ignoreCase, String[] extensions) {
        // The description lists the extensions as given, joined with ", ", such as "java, txt".
        this(new PathPattern(acceptDirectories, ignoreCase, extensions), String.join(", ", extensions));
    }

    public ExtensionFileFilter(PathPattern pattern, String description) {
        this.pattern = pattern;
        this.description = description;
    }

    @Override
    public boolean accept(File file) {
        return this.pattern.matches(file);
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    /** The extension files are given when saved through this filter. */
    public String getExtension() {
        // The first extension as given, with or without its dot; empty when there are none.
        return this.pattern.getSuffix();
    }
}

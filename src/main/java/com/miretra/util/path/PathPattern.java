package com.miretra.util.path;

import java.io.File;

/** Chooses files by the end of their name, such as ".java.hsp"; folders may be let through. */
public class PathPattern {
    private final boolean acceptDirectories;
    private final boolean ignoreCase;
    private final String[] suffixes;

    public PathPattern(boolean acceptDirectories, boolean ignoreCase, String... suffixes) {
        this.acceptDirectories = acceptDirectories;
        this.ignoreCase = ignoreCase;
        // Copied, so later changes to the caller's array do not change matching.
        this.suffixes = suffixes.clone();
    }

    public boolean matches(File file) {
        // Folders are decided by the flag alone, never by name.
        if (file.isDirectory()) {
            return this.acceptDirectories;
        }
        String name = this.ignoreCase ? file.getName().toLowerCase() : file.getName();
        for (String s : this.suffixes) {
            // Suffixes work with or without the dot: "java" and ".java" both match "A.java" but
            // not "Ajava".
            String suffix = s.startsWith(".") ? s : "." + s;
            if (name.endsWith(this.ignoreCase ? suffix.toLowerCase() : suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The first suffix, as given. */
    public String getSuffix() {
        return this.suffixes.length > 0 ? this.suffixes[0] : "";
    }
}

package com.miretra.util.path;

import java.io.File;

/** Resolves a possibly relative folder against the file or folder it is relative to. */
public final class PathResolver {

    private PathResolver() {
    }

    /** Absolute paths as they are; relative ones against the base (its folder if it is a file). */
    public static File resolve(String path, File base) {
        if (path == null) {
            return null;
        }
        File f = new File(path);
        if (f.isAbsolute() || base == null) {
            return f;
        }
        File dir = base.isDirectory() ? base : base.getParentFile();
        return dir == null ? f : new File(dir, path);
    }
}

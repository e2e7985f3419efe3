package com.miretra.util.path;

import java.io.File;

/** Resolves a possibly relative folder against the file or folder it is relative to. */
public final class PathResolver {

    private PathResolver() {
    }

    /**
     * Absolute paths as they are; relative ones against the base (its folder if it is a file).
     * const(THIS_FILE) stands for that folder.
     */
    public static File resolve(String path, File base) {
        if (path == null) {
            return null;
        }
        // A base that is not a folder, including one that does not exist, is taken as a file and
        // its parent used.
        File dir = base == null || base.isDirectory() ? base : base.getParentFile();
        if (dir != null) {
            path = path.replace("const(THIS_FILE)", dir.getAbsolutePath());
        }
        File f = new File(path);
        // Without a base folder the path comes back as given, possibly relative.
        return f.isAbsolute() || dir == null ? f : new File(dir, path);
    }
}

package com.miretra.util.files;

import java.io.File;
import java.nio.file.Path;

/** Resolving, relativising and writing paths the same way on every platform. */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The path as a file: absolute paths as they are, relative ones against the base (the folder of
     * the base when the base is a file, or not yet written); const(THIS_FILE) stands for that folder.
     * Null for a null path.
     */
    public static File resolveDirectory(String path, File base) {
        if (path == null) {
            return null;
        }
        // A base that is not an existing directory is taken as a file, and its parent is used.
        File dir = base == null || base.isDirectory() ? base : base.getParentFile();
        if (dir != null) {
            // Replaced wherever it occurs and before the absolute check, so "const(THIS_FILE)/a"
            // becomes absolute.
            path = path.replace("const(THIS_FILE)", dir.getAbsolutePath());
        }
        File f = new File(path);
        // Without a base, a relative path stays relative to the working directory.
        return f.isAbsolute() || dir == null ? f : new File(dir, path);
    }

    /** The path with '/' separators. */
    public static String normalize(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    /** The target relative to the base folder, or its absolute path when no relative path exists. */
    public static String relativePath(File base, File target) {
        try {
            Path b = base.getAbsoluteFile().toPath().normalize();
            Path t = target.getAbsoluteFile().toPath().normalize();
            // Both paths are normalised first, so "." and ".." do not appear in the result.
            return b.relativize(t).toString();
        } catch (IllegalArgumentException e) {
            return target.getAbsolutePath();
        }
    }

    /** The folder to start browsing in: the working directory. */
    public static File getDefaultDirectory() {
        return new File(System.getProperty("user.dir"));
    }
}

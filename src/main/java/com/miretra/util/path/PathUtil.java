package com.miretra.util.path;

import com.miretra.util.files.PathUtils;

import java.io.File;

/** Relative paths between files. */
public final class PathUtil {

    private PathUtil() {
    }

    /** The file's path relative to the base folder, with '/' separators; absolute when unrelated. */
    public static String getRelativePath(File base, File file) {
        // The path is normalized after it is made relative, giving the '/' form above.
        return PathUtils.normalize(PathUtils.relativePath(base, file));
    }
}

package com.miretra.util.path;

import java.io.File;

/** Relative paths between files. */
public final class PathUtil {

    private PathUtil() {
    }

    /** The file's path relative to the base folder, with '/' separators; absolute when unrelated. */
    public static String getRelativePath(File base, File file) {
        try {
            return base.getAbsoluteFile().toPath().normalize()
                    .relativize(file.getAbsoluteFile().toPath().normalize()).toString().replace('\\', '/');
        } catch (IllegalArgumentException e) {
            return file.getAbsolutePath();
        }
    }
}

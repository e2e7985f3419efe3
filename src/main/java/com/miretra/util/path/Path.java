/*
 * Names and compares paths that come from either a File or a raw string, through one abstract
 * type. The private constructor limits subclasses to the two nested ones, which the of factories
 * create. Equality and hashing use only the getPath text, so a string path equals a file path
 * whose absolute path has the same text. StringPath splits on both slash kinds itself, while
 * FilePath leaves that to java.io.File.
 */
package com.miretra.util.path;

import com.miretra.util.Strings;

import java.io.File;

public abstract class Path {
    public static Path of(File file) {
        return new FilePath(file);
    }

    public static Path of(String path) {
        return new StringPath(path);
    }

    private Path() {
    }

    public abstract String getPath();

    public abstract String getName();

    public abstract Path getParent();

    public final String toString() {
        return getPath();
    }

    public boolean equals(Object other) {
        if (other instanceof Path) {
            return Strings.equal(getPath(), ((Path) other).getPath());
        }
        return false;
    }

    public int hashCode() {
        return getPath().hashCode();
    }

    private static class StringPath extends Path {
        private final String path;

        StringPath(String path) {
            super();
            this.path = path;
        }

        @Override
        public String getPath() {
            return this.path;
        }

        @Override
        public String getName() {
            // Backslashes become forward slashes before the search, so "a\\b/c.txt" and "a\\c.txt"
            // both give "c.txt"; a path with no separator is its own name.
            String replace = this.path.replace('\\', '/');
            int lastIndexOf = replace.lastIndexOf(47);
            return lastIndexOf == -1 ? replace : replace.substring(lastIndexOf + 1);
        }

        @Override
        public Path getParent() {
            // Looks for '/' first and for '\\' only when there is no '/'. So "a\\b/c" gives
            // "a\\b", but "a/b\\c" gives "a" even though getName there gives "c". A leading
            // separator gives an empty-string parent.
            int lastIndexOf = this.path.lastIndexOf(47);
            if (lastIndexOf == -1) {
                lastIndexOf = this.path.lastIndexOf(92);
            }
            if (lastIndexOf == -1) {
                return null;
            }
            return new StringPath(this.path.substring(0, lastIndexOf));
        }
    }

    private static class FilePath extends Path {
        private final File file;

        FilePath(File file) {
            super();
            this.file = file;
        }

        @Override
        public String getPath() {
            // Relative Files resolve against the current working directory here, so equality
            // compares resolved locations.
            return this.file.getAbsolutePath();
        }

        @Override
        public String getName() {
            return this.file.getName();
        }

        @Override
        public Path getParent() {
            if (this.file.getParentFile() != null) {
                return new FilePath(this.file.getParentFile());
            }
            return null;
        }
    }
}

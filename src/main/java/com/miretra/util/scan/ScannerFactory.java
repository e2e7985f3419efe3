/*
 * Builds scanners that walk either a folder tree or a zip or jar archive and hand each file to an
 * EntryVisitor as a ScanEntry whose path is relative to the scanned root, with '/' separators. The
 * folder scanner reads contents lazily, opening a fresh stream on each openStream call. The
 * archive scanner opens the archive once per scan, reads each entry's bytes before visiting it and
 * closes the archive when the scan ends. Neither scanner hands folder entries themselves to the
 * visitor.
 */
package com.miretra.util.scan;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Makes scanners for folders and for jar or zip archives. */
public final class ScannerFactory {

    private ScannerFactory() {
    }

    public static EntryScanner forDirectory(File dir) {
        return new DirectoryScanner(dir);
    }

    /** A folder scanner for a folder, an archive scanner for anything else. */
    public static EntryScanner forFile(File file) {
        // Anything that is not a folder, a missing path included, gets an archive scanner, so the
        // problem only shows up as an IOException when scan tries to open it as a zip file.
        return file.isDirectory() ? new DirectoryScanner(file) : new ArchiveScanner(file);
    }

    private static final class DirectoryScanner implements EntryScanner {
        private final File root;

        DirectoryScanner(File root) {
            this.root = root;
        }

        public void scan(EntryVisitor visitor, boolean recurse) {
            scan(this.root, "", visitor, recurse);
        }

        private void scan(File dir, String prefix, EntryVisitor visitor, boolean recurse) {
            File[] files = dir.listFiles();
            // listFiles gives null when the path is not a readable folder; that folder is skipped
            // without error, so a missing root yields an empty scan.
            if (files == null) {
                return;
            }
            for (final File f : files) {
                final String path = prefix + f.getName();
                if (f.isDirectory()) {
                    if (recurse) {
                        // The prefix grows by the folder name and '/', so a file b.txt inside
                        // sub-folder a is reported as a/b.txt.
                        scan(f, path + "/", visitor, true);
                    }
                } else {
                    visitor.visitEntry(new ScanEntry() {
                        public String getPath() {
                            return path;
                        }

                        public long getLastModified() {
                            return f.lastModified();
                        }

                        public InputStream openStream() throws IOException {
                            return Files.newInputStream(f.toPath());
                        }
                    });
                }
            }
        }

        public boolean equals(Object o) {
            return o instanceof DirectoryScanner && ((DirectoryScanner) o).root.equals(this.root);
        }

        public int hashCode() {
            return this.root.hashCode();
        }

        public String toString() {
            return this.root.getPath();
        }
    }

    private static final class ArchiveScanner implements EntryScanner {
        private final File archive;

        ArchiveScanner(File archive) {
            this.archive = archive;
        }

        public void scan(EntryVisitor visitor, boolean recurse) throws IOException {
            try (ZipFile zip = new ZipFile(this.archive)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                    final ZipEntry entry = e.nextElement();
                    // Without recurse only top-level entries pass: a name such as a/b.class
                    // contains '/' and is skipped.
                    if (entry.isDirectory() || (!recurse && entry.getName().indexOf('/') >= 0)) {
                        continue;
                    }
                    // The bytes are read now because the archive is closed when the try block
                    // ends; openStream later serves a new in-memory stream over them on each call.
                    final byte[] bytes = zip.getInputStream(entry).readAllBytes();
                    visitor.visitEntry(new ScanEntry() {
                        public String getPath() {
                            return entry.getName();
                        }

                        public long getLastModified() {
                            return entry.getTime();
                        }

                        public InputStream openStream() {
                            return new java.io.ByteArrayInputStream(bytes);
                        }
                    });
                }
            }
        }

        public boolean equals(Object o) {
            return o instanceof ArchiveScanner && Objects.equals(((ArchiveScanner) o).archive, this.archive);
        }

        public int hashCode() {
            return this.archive.hashCode();
        }

        public String toString() {
            return this.archive.getPath();
        }
    }
}

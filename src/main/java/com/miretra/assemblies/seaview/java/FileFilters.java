package com.miretra.assemblies.seaview.java;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** File filters of the Java project pages. */
public final class FileFilters {

    private FileFilters() {
    }

    /** Shows directories and accepts files named pom.xml (in any case). */
    public static class PomFileFilter extends FileFilter {
        @Override
        public boolean accept(File f) {
            // Directories pass so the chooser can open them. Only the exact name matches, so
            // "my-pom.xml" is refused.
            return f.isDirectory() || f.getName().equalsIgnoreCase("pom.xml");
        }

        @Override
        public String getDescription() {
            return "Maven project files (pom.xml)";
        }
    }
}

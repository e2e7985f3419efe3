package com.miretra.widgets.clipboard;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * One choice in the export dialog: an exporter with one of its formats, usable for file export,
 * for the clipboard or both. It is also the file filter for that format.
 */
public class ExporterEntry extends FileFilter {

    public final Exporter exporter;
    /** The format name (e.g. "png"), or null when the exporter has only one. */
    public final String format;
    private final boolean toFile;
    private final boolean toClipboard;

    public ExporterEntry(Exporter exporter, String format, boolean toFile, boolean toClipboard) {
        this.exporter = exporter;
        this.format = format;
        this.toFile = toFile;
        this.toClipboard = toClipboard;
    }

    /** Mode 0 is file export, mode 1 the clipboard. */
    public boolean supports(int mode) {
        return mode == 0 ? toFile : toClipboard;
    }

    public String getExtension() {
        return format != null ? format : exporter.getExtension();
    }

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + getExtension().toLowerCase());
    }

    @Override
    public String getDescription() {
        return format != null ? format.toUpperCase() + " image (*." + format + ")"
                : exporter.getDescription() + " (*." + getExtension() + ")";
    }

    @Override
    public String toString() {
        return getDescription();
    }
}

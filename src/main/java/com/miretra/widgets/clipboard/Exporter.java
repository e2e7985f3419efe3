package com.miretra.widgets.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes something (an image, a report, a model) in one format to a stream. The export
 * controller records the chosen format in {@link #format}.
 */
public abstract class Exporter {

    /** The format chosen for this exporter (a format name or an {@link ExportFormat}). */
    public Object format;

    /** Where the export goes: a file, or the clipboard when null. */
    public File target;

    /** The usual file extension, without the dot. */
    public abstract String getExtension();

    public abstract void export(OutputStream out) throws Exception;

    /** A short description for menus and file filters. */
    public String getDescription() {
        // An extension of "csv" gives "CSV file".
        return getExtension().toUpperCase() + " file";
    }

    public String getLabel() {
        return getDescription();
    }

    /** Writes the export to the target file, or as text to the clipboard when there is none. */
    public void exportToTarget() throws Exception {
        if (target != null) {
            // try-with-resources closes the file even when export throws; the exception still
            // reaches the caller.
            try (OutputStream out = new FileOutputStream(target)) {
                export(out);
            }
        } else {
            copyToClipboard();
        }
    }

    protected void copyToClipboard() throws Exception {
        // The whole export is held in memory before it reaches the clipboard.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        export(buffer);
        // The bytes are read as UTF-8 text, so the clipboard text reads right only when export
        // writes UTF-8.
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }
}

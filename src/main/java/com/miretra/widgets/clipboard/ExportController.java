package com.miretra.widgets.clipboard;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The choices of an export: the exporters offered (as entries, one per exporter and format), the
 * chosen exporter and format, the target (mode 0 a file, mode 1 the clipboard) and the file.
 */
public class ExportController {

    /**
     * Entries are offered in the order they were added.
     */
    private final List<ExporterEntry> entries = new ArrayList<ExporterEntry>();
    private Window frame;
    private String name = "Export";
    private File file;
    private int mode;
    private Exporter current;
    private String format;

    /** Offers the exporter: an image exporter once per image format and once for the clipboard. */
    public void addExporter(Exporter exporter) {
        // An image exporter gets one file-only entry per format, plus one clipboard-only entry
        // with no format.
        if (exporter instanceof ImageExporter) {
            for (String f : ((ImageExporter) exporter).getFormats()) {
                entries.add(new ExporterEntry(exporter, f, true, false));
            }
            entries.add(new ExporterEntry(exporter, null, false, true));
        } else {
            // Any other exporter gets a single entry that serves both targets.
            entries.add(new ExporterEntry(exporter, null, true, true));
        }
        // The first exporter added becomes the default choice, with its own extension as the
        // format.
        if (current == null) {
            current = exporter;
            format = exporter.getExtension();
        }
    }

    public int entryCount() {
        return entries.size();
    }

    public ExporterEntry getEntry(int index) {
        return entries.get(index);
    }

    public Window getFrame() {
        return frame;
    }

    public void setFrame(Window frame) {
        this.frame = frame;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** True when the export goes to a single file rather than the clipboard. */
    public boolean isSingle() {
        // Any mode other than 0 counts as not single.
        return mode == 0;
    }

    public Exporter getCurrent() {
        return current;
    }

    public void setCurrent(Exporter current) {
        this.current = current;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** The chosen exporter, set up with the chosen format and target. */
    protected Exporter configureCurrent() {
        if (current != null) {
            if (format != null) {
                // A null format leaves the exporter's own format untouched.
                current.format = format;
            }
            // Any mode but 0 clears the target, so exportToTarget then copies to the clipboard.
            current.target = mode == 0 ? file : null;
        }
        return current;
    }
}

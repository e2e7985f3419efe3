package com.miretra.widgets.clipboard;

import java.io.File;

import com.miretra.util.prefs.DialogContext;

/**
 * An export controller that keeps the user's choices (target, file, exporter, format) from one
 * export to the next and asks for them in an {@link ExportDialog}.
 */
public class PersistentExportController extends ExportController {

    public void add(Exporter exporter) {
        addExporter(exporter);
    }

    /** Proposes a file of that name (with the current format's extension) in the last folder. */
    public void setFileName(String name) {
        // The folder is the current file's folder; with no file yet, the new path is relative.
        File dir = getFile() != null ? getFile().getParentFile() : null;
        // The extension is the chosen format, else the current exporter's, else none. For example,
        // "report" with format "png" becomes "report.png".
        String ext = getFormat() != null ? getFormat() : getCurrent() != null ? getCurrent().getExtension() : null;
        setFile(new File(dir, ext != null ? name + "." + ext : name));
    }

    /** Remembers the choices in the preferences. */
    public void save(DialogContext state) {
        state.putInt("export-mode", getMode());
        // Only a file and a format that are set get stored.
        if (getFile() != null) {
            state.putString("export-file", getFile().getPath());
        }
        if (getFormat() != null) {
            state.putString("export-format", getFormat());
        }
    }

    /** Takes back the choices remembered by save. */
    public void restore(DialogContext state) {
        // With no remembered mode, the current mode stays.
        setMode(state.getInt("export-mode", getMode()));
        String file = state.getString("export-file");
        if (file != null) {
            setFile(new File(file));
        }
        String format = state.getString("export-format");
        if (format != null) {
            setFormat(format);
        }
    }

    /** Offers an image of the view. */
    public void register(Exportable exportable) {
        addExporter(new ImageExporter(exportable));
    }

    /** Shows the export dialog; the set-up exporter when confirmed, else null. */
    public Exporter promptExporter() {
        // With no exporter to offer, no dialog is shown.
        if (entryCount() == 0) {
            return null;
        }
        ExportDialog dialog = new ExportDialog(this);
        dialog.pack();
        dialog.setLocationRelativeTo(getFrame());
        dialog.setVisible(true);
        // Only a confirmed dialog applies the chosen format and target to the exporter.
        return dialog.confirmed ? configureCurrent() : null;
    }

    /** The exporter with the remembered choices; asks only when a file is needed and none was chosen yet. */
    public Exporter createDefaultExporter() {
        // Clipboard mode never asks, and neither does file mode once a file is known.
        if (getMode() == 0 && getFile() == null) {
            return promptExporter();
        }
        return configureCurrent();
    }
}

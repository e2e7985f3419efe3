package com.miretra.widgets.clipboard;

/**
 * An export controller that keeps the user's choices (target, file, exporter, format) from one
 * export to the next and asks for them in an {@link ExportDialog}.
 */
public class PersistentExportController extends ExportController {

    /** Offers an image of the view. */
    public void register(Exportable exportable) {
        addExporter(new ImageExporter(exportable));
    }

    /** Shows the export dialog; the set-up exporter when confirmed, else null. */
    public Exporter promptExporter() {
        if (entryCount() == 0) {
            return null;
        }
        ExportDialog dialog = new ExportDialog(this);
        dialog.pack();
        dialog.setLocationRelativeTo(getFrame());
        dialog.setVisible(true);
        return dialog.confirmed ? configureCurrent() : null;
    }

    /** The exporter with the remembered choices; asks only when a file is needed and none was chosen yet. */
    public Exporter createDefaultExporter() {
        if (getMode() == 0 && getFile() == null) {
            return promptExporter();
        }
        return configureCurrent();
    }
}

package com.miretra.widgets.chooser;

import java.awt.Component;
import java.io.File;

import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.RecentFileChooser;

/**
 * A remembering file chooser that can also ask before overwriting and allow several files.
 */
public class FileChooser extends RecentFileChooser {

    private boolean confirmOverwrite;
    private boolean multiSelection;
    private File[] selectedFiles;

    public FileChooser(FileChooserFactory factory) {
        super(factory);
    }

    /** When set, save dialogs ask before an existing file is replaced. */
    public void setConfirmOverwrite(boolean confirm) {
        this.confirmOverwrite = confirm;
    }

    public void setMultiSelectionEnabled(boolean enabled) {
        this.multiSelection = enabled;
    }

    public void addFilter(String extension, String description) {
        // The filter extension always starts with a dot: "txt" and ".txt" both become ".txt".
        addExtensionFilter(extension.startsWith(".") ? extension : "." + extension, description);
    }

    public File getChosenFile() {
        return getSelectedFile();
    }

    /** The files chosen by the last multi-selection dialog, or null. */
    public File[] getSelectedFiles() {
        return selectedFiles;
    }

    @Override
    public File showDialog(Component parent, String title) {
        // Multi-selection applies only to open dialogs. The first chosen file is returned, and all
        // of them stay available from getSelectedFiles.
        if (multiSelection && !isSaveMode()) {
            selectedFiles = chooseFiles(parent, title);
            // A cancelled dialog or an empty choice returns null.
            return selectedFiles == null || selectedFiles.length == 0 ? null : selectedFiles[0];
        }
        // Without overwrite confirmation, a save dialog goes straight to the plain chooser.
        // Otherwise the inherited dialog is used.
        if (isSaveMode() && !confirmOverwrite) {
            return chooseFile(parent, title);
        }
        return super.showDialog(parent, title);
    }

    /** Shows a save dialog; returns the chosen file or null. */
    public File showSaveDialog(Component parent, String title) {
        setSaveMode(true);
        return showDialog(parent, title);
    }
}

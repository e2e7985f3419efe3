package com.miretra.widgets.filechooser;

/**
 * A panel where the user selects a file, by typing its path or browsing for it.
 */
public class FileSelectionPanel extends FileChooserField {

    /**
     * Behaves exactly like FileChooserField; the field starts with the chooser's selection.
     */
    public FileSelectionPanel(RecentFileChooser chooser) {
        super(chooser);
    }
}

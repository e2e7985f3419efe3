package com.miretra.widgets.filechooser;

/**
 * A panel for choosing one file: a path field and a browse button.
 */
public class FileChooserPanel extends FileChooserField {

    /**
     * Adds nothing to FileChooserField; the field shows the chooser's selection at once.
     */
    public FileChooserPanel(RecentFileChooser chooser) {
        super(chooser);
    }
}

package com.miretra.widgets.filechooser;

/**
 * A file selector: a path field and a browse button.
 */
public class FileSelectorPanel extends FileChooserField {

    /**
     * Adds no behaviour of its own; the chooser's selection fills the field.
     */
    public FileSelectorPanel(RecentFileChooser chooser) {
        super(chooser);
    }
}

package com.miretra.widgets.dialogs;

import com.miretra.widgets.filechooser.FileChooserField;

/**
 * A field for a folder path with a browse button, set up from chooser options.
 */
public class DirectoryChooser extends FileChooserField {

    public DirectoryChooser(FileChooserOptions options) {
        // Uses the chooser the options made, with the mode and filter they set.
        super(options.getChooser());
    }

    public void setTitle(String title) {
        setDialogTitle(title);
    }
}

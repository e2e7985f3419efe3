package com.miretra.widgets.dialogs;

import javax.swing.filechooser.FileFilter;

import com.miretra.widgets.chooser.FileChooser;
import com.miretra.widgets.filechooser.FileChooserFactory;

/**
 * The settings of a file chooser to be made: selection mode and filter.
 */
public class FileChooserOptions {

    private final FileChooser chooser;

    public FileChooserOptions(FileChooserFactory factory) {
        // One chooser is made per options object. The setters act on it directly, so they take
        // effect even after getChooser.
        this.chooser = factory.createChooser();
    }

    /** JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES. */
    public void setMode(int mode) {
        chooser.setFileSelectionMode(mode);
    }

    public void setFileFilter(FileFilter filter) {
        chooser.setFilter(filter);
    }

    /** The chooser set up with these options. */
    public FileChooser getChooser() {
        return chooser;
    }
}

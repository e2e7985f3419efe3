package com.miretra.widgets.filechooser;

import javax.swing.JFileChooser;

/**
 * A remembered file chooser set-up (folder, selection, filters) that can be applied to a chooser.
 */
public interface FileChooserConfig {

    /**
     * Changes the given chooser in place.
     */
    void applyTo(JFileChooser chooser);
}

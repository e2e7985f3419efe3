package com.miretra.widgets.chooser;

import com.miretra.widgets.filechooser.FileChooserField;
import com.miretra.widgets.filechooser.RecentFileChooser;

/**
 * A field for a file or folder path with a browse button.
 */
public class FileField extends FileChooserField {

    /**
     * Browsing from this field uses the given chooser.
     */
    public FileField(RecentFileChooser chooser) {
        super(chooser);
    }
}

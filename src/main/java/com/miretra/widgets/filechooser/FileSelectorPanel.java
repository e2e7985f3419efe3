package com.miretra.widgets.filechooser;

/**
 * A file selector: a path field and a browse button whose dialog shows the given prompt.
 */
public class FileSelectorPanel extends FileChooserField {

    public FileSelectorPanel(RecentFileChooser chooser) {
        super(chooser);
    }

    public void setPrompt(String prompt) {
        setDialogTitle(prompt);
    }
}

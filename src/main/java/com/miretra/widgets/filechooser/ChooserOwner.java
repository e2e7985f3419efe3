package com.miretra.widgets.filechooser;

import javax.swing.JFrame;

import com.miretra.util.prefs.DialogContext;

/**
 * What owns a file chooser: the frame it is shown over and the preferences it remembers into.
 */
public interface ChooserOwner {

    /**
     * Chooser dialogs use this frame as their parent window.
     */
    JFrame getFrame();

    DialogContext getPreferences();
}

package com.miretra.widgets.filechooser;

import java.awt.Component;

/**
 * Supplies the component that dialogs and commands are shown over.
 */
public interface DialogSource {

    /**
     * Dialogs use this component as their parent, so they appear centred over it.
     */
    Component getComponent();
}

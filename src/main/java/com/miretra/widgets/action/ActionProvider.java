package com.miretra.widgets.action;

import javax.swing.Action;

/**
 * Something that offers one Swing action, for example to put on a toolbar button.
 */
public interface ActionProvider {

    /**
     * The action to bind to a control such as a toolbar button.
     */
    Action getAction();
}

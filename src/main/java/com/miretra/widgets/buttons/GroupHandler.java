package com.miretra.widgets.buttons;

import javax.swing.AbstractButton;

/**
 * Makes the buttons of a {@link RadioActionGroup} and is told when its selection changes.
 */
public interface GroupHandler {

    /**
     * Called once for each action of the group.
     */
    AbstractButton createButton(ActionDescriptor action);

    void groupChanged(RadioActionGroup group);
}

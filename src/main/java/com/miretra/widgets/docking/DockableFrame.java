package com.miretra.widgets.docking;

/**
 * A frame that hosts dockable content and shows its title.
 */
public interface DockableFrame {

    /**
     * Sets the title the frame shows for its content.
     */
    void setTitle(String title);
}

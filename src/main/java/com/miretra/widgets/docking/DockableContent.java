package com.miretra.widgets.docking;

/**
 * Content that can be shown in a dockable frame; it is told when it is put into or taken out of
 * one.
 */
public interface DockableContent {

    /**
     * AppDefaults calls this when a view made for a frame leaf that is a frame goes into it.
     */
    void setFrame(DockableFrame frame);

    void clearFrame(DockableFrame frame);
}

package com.miretra.widgets.frames;

import java.awt.Component;

import com.miretra.util.xml.node.NodeException;

/**
 * The application side of a frame layout: it makes the content (view, windowlet) shown in each
 * leaf frame, from the leaf's element, and tells dockable content when its leaf is a
 * {@link ManagedFrame}.
 */
public interface Frame {

    /**
     * Throws NodeException when the leaf's element cannot be turned into content.
     */
    Component createContent(FrameLeaf leaf) throws NodeException;
}

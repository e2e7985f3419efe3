package com.miretra.widgets.frames;

import org.jdom.Element;

import com.miretra.util.xml.node.NodeException;

/**
 * Makes the frame nodes of a perspective's layout from their elements.
 */
public interface TabHost {

    /**
     * The parent is null for the root frames of a perspective, as PerspectiveSet passes.
     */
    FrameNode create(Element region, FrameContainer parent) throws NodeException;
}

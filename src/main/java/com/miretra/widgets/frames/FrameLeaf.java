package com.miretra.widgets.frames;

import java.awt.Component;

import org.jdom.Element;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;

/**
 * A frame without sub-frames: it shows one piece of content, made by the application's
 * {@link Frame} when the layout is loaded.
 */
public class FrameLeaf extends FrameNode {

    /**
     * Null until handleFrame has run; afterwards whatever the frame's createContent returned,
     * which may itself be null.
     */
    private Component component;

    public FrameLeaf(Element element, ElementNode parent) {
        super(element, parent, false);
    }

    @Override
    protected void handleFrame(Frame frame) throws NodeException {
        component = frame.createContent(this);
    }

    @Override
    public Component getComponent() {
        return component;
    }
}

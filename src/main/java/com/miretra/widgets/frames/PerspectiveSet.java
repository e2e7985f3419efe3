package com.miretra.widgets.frames;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;

/**
 * The perspectives defined by one "perspectives" element: each child element is made into a
 * perspective (a root tab component) by the factory, and all are laid out in a frame by attach.
 */
public class PerspectiveSet extends ElementNode {

    private final List<TabComponent> perspectives = new ArrayList<TabComponent>();
    private final String name;

    public PerspectiveSet(Element element, ElementNode parent, ReflectiveNodeFactory factory, String name,
            boolean loaded) throws NodeException {
        super(element, parent, loaded);
        this.name = name;
        // Children are made in document order and with a null parent, so each perspective is a
        // root frame.
        for (Object o : element.getChildren()) {
            FrameNode node = factory.create((Element) o, null);
            // A single child that the factory does not make into a TabComponent aborts the whole
            // set.
            if (!(node instanceof TabComponent)) {
                throw new NodeException("Element '" + ((Element) o).getName() + "' in " + name + " is not a perspective");
            }
            perspectives.add((TabComponent) node);
        }
    }

    /** Loads every perspective's layout into the frame. */
    public void attach(Frame frame) throws NodeException {
        // Loads in document order; an exception stops the loop, leaving earlier perspectives
        // loaded and later ones not.
        for (TabComponent p : perspectives) {
            p.load(frame);
        }
    }

    /** The perspectives, in document order. */
    public List<TabComponent> getPerspectives() {
        // The live list, not a copy: changes made by callers change the set.
        return perspectives;
    }

    public PerspectiveSet getRootNode() {
        return this;
    }

    /** The first (default) perspective, or null when there is none. */
    public TabComponent getTabComponent() {
        return perspectives.isEmpty() ? null : perspectives.get(0);
    }

    public String getName() {
        return name;
    }
}

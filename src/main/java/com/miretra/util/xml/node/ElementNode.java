/*
 * Wraps a JDOM element as a node in a tree, where each child attaches itself to its parent while
 * it is being constructed. The tree is loaded lazily: load runs the onLoad hook once. Every child
 * accessor, and so every recursive walk (findChild, findDescendant, resetAll, accept), throws
 * IllegalStateException on a node that is not yet loaded. Lookups of required attributes, child
 * elements and child lists go to XmlUtils, and its XmlException is rethrown as NodeException.
 */
package com.miretra.util.xml.node;

import com.miretra.util.prefs.DialogContext;
import com.miretra.util.dialog.DialogEntry;
import com.miretra.util.xml.XmlException;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public abstract class ElementNode extends XmlUtils {

    public ElementNode(Element element) {
        this(element, null);
    }

    public ElementNode(Element element, ElementNode parent) {
        this(element, parent, false);
    }

    public ElementNode(Element element, ElementNode parent, boolean isLoaded) {
        this.parent = parent;
        this.element = element;
        // The identifier comes from the "id" attribute at construction and is null when that
        // attribute is absent; findChild never matches such a node.
        this.identifier = element.getAttributeValue("id");

        // Registration order is child order, so getChild(0) is the first child constructed with
        // this parent. A node built with isLoaded true skips onLoad on any later load call.
        if (parent != null)
            parent.children.add(this);

        //if an element is marked as loaded, make sure we mark it as such now
        if (isLoaded)
            loaded = true;
    }

    /**
     * Loads this element once, calling onLoad on the first call only.
     */
    public final void load(Object param) throws NodeException {
        if (!loaded) {
            // The flag is set before onLoad so the hook can already read children without tripping
            // checkLoaded. If onLoad throws, the node stays marked loaded and a later load does
            // not retry.
            loaded = true;

            onLoad(param);
        }
    }

    protected void onLoad(Object param) throws NodeException {
    }

    public final ElementNode getParent() {
        return parent;
    }

    public final Element getElement() {
        return element;
    }

    public final int getChildCount() {
        checkLoaded();

        return children.size();
    }

    public final ElementNode getChild(int index) {
        checkLoaded();

        return (ElementNode) children.get(index);
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void checkLoaded() {
        if (!loaded)
            throw new IllegalStateException("Element not yet loaded: " + element);
    }

    @Override
    public String toString() {
        return toXml(element).toString();
    }

    public String getIdentifier() {
        return identifier;
    }

    //--------------------------------------------------------------------
    // Getting
    //--------------------------------------------------------------------

    public ElementNode findChild(String identifier) {
        // A null argument returns null at once, without the loaded check; otherwise the first
        // child whose id equals the argument wins.
        if (identifier != null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (identifier.equals(getChild(i).getIdentifier()))
                    return getChild(i);
            }
        }

        return null;
    }

    public Object findDescendant(Class testForInstanceOf) {
        // Searches depth-first with the parent before its children: the node itself wins, then the
        // first match in the earliest child's subtree, so one unloaded node on the way throws.
        if (testForInstanceOf.isInstance(this))
            return this;

        for (int i = 0; i < getChildCount(); i++) {
            Object descendant = getChild(i).findDescendant(testForInstanceOf);

            if (descendant != null)
                return descendant;
        }

        return null;
    }

    /**
     * Resets the children of this node, recursively.
     */
    public void resetAll() {
        // Here the method only recurses, so every node in the subtree gets its resetAll call, with
        // children in order.
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).resetAll();
        }
    }

    public void save(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The element is cloned because a JDOM element that already has a parent cannot be
            // added to a new Document.
            outputter.output(new Document((Element) element.clone()), out);
        }
    }

    public void accept(DialogContext dc) {
        // Registers every DialogEntry in the subtree with the context, parent before children.
        if (this instanceof DialogEntry)
            dc.register((DialogEntry) this);

        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).accept(dc);
        }
    }

    //--------------------------------------------------------------------
    // Redirected dropthroughs
    //--------------------------------------------------------------------

    public Attribute getAttribute(Element element, String name) throws NodeException {
        try {
            // Unlike the other two lookups, this one takes any element, not only this node's own.
            return XmlUtils.requireAttribute(element, name);
        } catch (XmlException ex) {
            throw new NodeException(ex);
        }
    }

    public Element getChildElement(String name) throws NodeException {
        try {
            return XmlUtils.requireChild(this.element, name);
        } catch (XmlException ex) {
            throw new NodeException(ex);
        }
    }

    public List selectNodes(String key, int vMin, int vMax, String vKey) throws NodeException {
        try {
            return XmlUtils.findChildren(this.element, key, vMin, vMax, vKey);
        } catch (XmlException ex) {
            throw new NodeException(ex);
        }
    }

    //--------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------

    protected final ElementNode parent;
    protected final Element element;
    protected final String identifier;

    private final List children = new ArrayList();

    private boolean loaded = false;

}

package com.miretra.util.xml.build;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;

import org.jdom.Element;

/** A user-interface component described by an XML element; its children are built by initialize. */
public abstract class XmlComponent extends ElementNode {

    public XmlComponent(Element element) {
        super(element);
    }

    /** Builds the children from the element the first time it is called. */
    public void initialize(Object data) throws XmlConfigException {
        // Wrapped exceptions are unwrapped, so callers see the XmlConfigException that
        // createChildren threw.
        try {
            load(data);
        } catch (NodeException e) {
            if (e.getCause() instanceof XmlConfigException) {
                throw (XmlConfigException) e.getCause();
            }
            throw new XmlConfigException(e);
        }
    }

    /** Builds the children, without data, if they have not been built yet. */
    protected void ensureInitialized() {
        // For callers that cannot throw checked exceptions; a build failure becomes
        // IllegalStateException.
        if (!isLoaded()) {
            try {
                initialize(null);
            } catch (XmlConfigException e) {
                throw new IllegalStateException("Cannot build " + getElement().getName(), e);
            }
        }
    }

    @Override
    protected final void onLoad(Object data) throws NodeException {
        try {
            createChildren(data);
        } catch (XmlConfigException e) {
            throw new NodeException(e);
        }
    }

    protected abstract void createChildren(Object data) throws XmlConfigException;
}

package com.miretra.util.xml.config;

import com.miretra.util.xml.node.NodeException;

import org.jdom.Element;

/** The root of a configuration tree, whose children are created from its element on demand. */
public abstract class ConfigElement extends ConfigNode {

    public ConfigElement(Element config) {
        // A null parent makes this the root of its tree.
        super(config, null);
    }

    /** Creates the children for the given data; they then count as loaded. */
    public void addChild(Object data) throws ConfigException {
        initialize(data);
    }

    /** Creates the children, without data, if they have not been created yet. */
    protected void ensureChildren() {
        // For callers that cannot throw checked exceptions; a build failure becomes
        // IllegalStateException.
        if (!isLoaded()) {
            try {
                addChild(null);
            } catch (ConfigException e) {
                throw new IllegalStateException("Cannot build " + getElement().getName(), e);
            }
        }
    }

    @Override
    protected final void build(Object data) throws ConfigException {
        createChild(data);
    }

    protected abstract void createChild(Object data) throws ConfigException;

    /** The named child element of the configuration. */
    public Element getChildConfig(String name) throws ConfigException {
        try {
            // The unchecked NodeException becomes a checked ConfigException for callers of the
            // configuration API.
            return getChildElement(name);
        } catch (NodeException e) {
            throw new ConfigException(e);
        }
    }
}

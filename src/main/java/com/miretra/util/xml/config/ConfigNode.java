package com.miretra.util.xml.config;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;

import org.jdom.Element;

/**
 * A node of the application's configuration tree: built once, by initialize, from its element.
 * Nodes join their parent's children when constructed.
 */
public abstract class ConfigNode extends ElementNode {

    public ConfigNode(Element element, ConfigNode parent) {
        super(element, parent);
    }

    /** Builds the node from its element the first time it is called. */
    public void initialize(Object arg) throws ConfigException {
        try {
            // A ConfigException carried inside a NodeException is rethrown as it was; any other
            // NodeException is wrapped.
            load(arg);
        } catch (NodeException e) {
            if (e.getCause() instanceof ConfigException) {
                throw (ConfigException) e.getCause();
            }
            throw new ConfigException(e);
        }
    }

    @Override
    protected final void onLoad(Object arg) throws NodeException {
        try {
            build(arg);
        } catch (ConfigException e) {
            throw new NodeException(e);
        }
    }

    protected abstract void build(Object arg) throws ConfigException;
}

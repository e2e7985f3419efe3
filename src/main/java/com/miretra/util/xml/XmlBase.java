package com.miretra.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A node of report settings: an XML element plus named objects (models, graphs, options) that
 * collectors look up here or, failing that, in the parent nodes. Progress text goes to out.
 */
public class XmlBase {
    public final PrintStream out;
    protected final Element element;
    protected final XmlBase parent;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public XmlBase(Element element) {
        this(element, System.out);
    }

    public XmlBase(Element element, OutputStream os) {
        this.element = element;
        this.parent = null;
        // A stream that is not a PrintStream is wrapped with autoflush, so progress lines show as
        // each println happens.
        this.out = os instanceof PrintStream ? (PrintStream) os : new PrintStream(os, true);
    }

    protected XmlBase(Element element, XmlBase parent) {
        this.element = element;
        this.parent = parent;
        // Child nodes write to the parent's stream.
        this.out = parent.out;
    }

    /** A settings node for a child element, below this one. */
    public XmlBase newChild(Element element) {
        return new XmlBase(element, this);
    }

    public Element getElement() {
        return this.element;
    }

    private XmlBase rootBase() {
        // This walks the parent links up to the node that has no parent.
        return this.parent == null ? this : this.parent.rootBase();
    }

    /** The element of the topmost settings node. */
    public Element getRoot() {
        return rootBase().element;
    }

    public Element getRootElement() {
        return getRoot();
    }

    /** The document of the root element, made for it if it has none yet. */
    public Document getDocument() {
        Element root = getRootElement();
        // The new Document takes the root element as its own, so later calls return that same
        // document.
        return root.getDocument() != null ? root.getDocument() : new Document(root);
    }

    public void set(String key, Object value) {
        // A null value is stored, but lookups treat it as missing and go on to the parents.
        this.properties.put(key, value);
    }

    public void put(String key, Object value) {
        set(key, value);
    }

    public void setProperty(String key, Object value) {
        set(key, value);
    }

    /** Sets the object on the root, so every node sees it. */
    public void setGlobalProperty(String key, Object value) {
        // Stored on the root, so every node sees it unless a node nearer the caller has the same
        // name.
        rootBase().set(key, value);
    }

    /** The object of that name here or in a parent; missing and required is an XmlException. */
    public Object lookup(String key, boolean required) throws XmlException {
        // The search covers this node and all its parents, as getProperty(String) does.
        Object v = getProperty(key);
        if (v != null) {
            return v;
        }
        if (required) {
            throw new XmlException("No '" + key + "' in the report settings");
        }
        return null;
    }

    public Object get(String key, boolean required) throws XmlException {
        return lookup(key, required);
    }

    public Object getProperty(String key, boolean required) throws XmlException {
        return lookup(key, required);
    }

    /** The object of that name here or in a parent, or null. */
    public Object getProperty(String key) {
        // The nearest node wins: a value set here hides one of the same name in a parent.
        for (XmlBase b = this; b != null; b = b.parent) {
            Object v = b.properties.get(key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Writes the whole settings document as XML. */
    public void writeXml(OutputStream os) throws IOException {
        try {
            XmlUtils.OUTPUTTER.output(getDocument(), os);
        } finally {
            // The stream is closed even when output fails, so callers must not use it afterwards.
            os.close();
        }
    }
}

package com.miretra.util.xml;

import org.jdom.Element;

/** Reads typed attribute values of an element, with defaults for absent ones. */
public class AttributeReader {
    private final Element element;

    public AttributeReader(Element element) {
        this.element = element;
    }

    /** The attribute's value, or null when the element or the attribute is absent. */
    public String getString(String name) {
        return this.element == null ? null : this.element.getAttributeValue(name);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String v = getString(name);
        // The text is trimmed first, so " TRUE " reads as true. Any other present text reads as
        // false, not as the default.
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }
}

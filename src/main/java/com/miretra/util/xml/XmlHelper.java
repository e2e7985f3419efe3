package com.miretra.util.xml;

import org.jdom.Element;

/** Small helpers for building JDOM elements. */
public final class XmlHelper {

    private XmlHelper() {
    }

    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    /** Adds a child holding the value's text: a class gives its name, anything else its toString. */
    public static Element addChild(Element parent, String name, Object value) {
        Element child = addChild(parent, name);
        if (value instanceof Class) {
            child.setText(((Class) value).getName());
        } else if (value != null) {
            child.setText(value.toString());
        }
        return child;
    }

    public static void setAttribute(Element element, String name, String value) {
        if (value == null) {
            element.removeAttribute(name);
        } else {
            element.setAttribute(name, value);
        }
    }

    public static void setAttribute(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }
}

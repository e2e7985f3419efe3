package com.miretra.util.xml;

import org.jdom.Element;

/** Helpers for building JDOM elements: those of XmlUtils, and children holding a value's text. */
public final class XmlHelper extends XmlUtils {

    private XmlHelper() {
    }

    /** Adds a child holding the value's text: a class gives its name, anything else its toString. */
    public static Element addChild(Element parent, String name, Object value) {
        // A class gives its getName(), for example java.lang.String, not "class java.lang.String".
        // A null value gives an empty child.
        return put(parent, name, value instanceof Class ? ((Class) value).getName() : value);
    }
}

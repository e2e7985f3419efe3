package com.miretra.util.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/** Small JDOM helpers: required children and attributes, typed attributes and a shared pretty printer. */
public final class XmlUtil {

    /** Indenting outputter shared by everything that writes XML. */
    public static final XMLOutputter OUTPUTTER = new XMLOutputter(Format.getPrettyFormat());
    public static final XMLOutputter outputter = OUTPUTTER;

    private XmlUtil() {
    }

    /** The named child; throws when it is missing. */
    public static Element requireChild(Element parent, String name) {
        Element child = parent.getChild(name);
        if (child == null)
            throw new IllegalArgumentException("<" + parent.getName() + "> has no <" + name + "> element");
        return child;
    }

    /** The named attribute; throws when it is missing. */
    public static Attribute requireAttribute(Element element, String name) {
        Attribute a = element.getAttribute(name);
        if (a == null)
            throw new IllegalArgumentException("<" + element.getName() + "> has no attribute '" + name + "'");
        return a;
    }

    public static void setAttribute(Element element, String name, String value) {
        if (value != null)
            element.setAttribute(name, value);
    }

    public static void setAttribute(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    /** Adds and returns a new child element. */
    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    /** The element's trimmed text, or null for no element. */
    public static String elementText(Element element) {
        return element == null ? null : element.getTextTrim();
    }

    /** Writes the document to the file, replacing it. */
    public static void write(Document doc, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            OUTPUTTER.output(doc, out);
        } finally {
            out.close();
        }
    }
}

package com.miretra.util.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * The JDOM helpers of XmlUtils (shared pretty printer, typed attributes, children), with required
 * children and attributes that fail unchecked, and file writing.
 */
public final class XmlUtil extends XmlUtils {

    private XmlUtil() {
    }

    /** The named child; throws when it is missing. */
    public static Element requireChild(Element parent, String name) {
        // A missing child throws the unchecked IllegalArgumentException here, whereas
        // XmlUtils.requireChild throws the checked XmlException.
        Element child = parent.getChild(name);
        if (child == null)
            throw new IllegalArgumentException("<" + parent.getName() + "> has no <" + name + "> element");
        return child;
    }

    /** The named attribute; throws when it is missing. */
    public static Attribute requireAttribute(Element element, String name) {
        Attribute a = element.getAttribute(name);
        // This is the unchecked counterpart of XmlUtils.requireAttribute.
        if (a == null)
            throw new IllegalArgumentException("<" + element.getName() + "> has no attribute '" + name + "'");
        return a;
    }

    /** The element's trimmed text, or null for no element. */
    public static String elementText(Element element) {
        // Leading and trailing whitespace is dropped, and inner runs of whitespace collapse to one
        // space.
        return element == null ? null : element.getTextTrim();
    }

    /** Writes the document to the file, replacing it. */
    public static void write(Document doc, File file) throws IOException {
        // The file is created or truncated before writing, and closed even when output fails.
        OutputStream out = new FileOutputStream(file);
        try {
            OUTPUTTER.output(doc, out);
        } finally {
            out.close();
        }
    }
}

package com.miretra.util.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/** Helpers for reading and building JDOM elements, and a shared pretty-printing outputter. */
public class XmlUtils {
    /**
     * This one pretty-printing instance is shared through OUTPUTTER, outputter and XmlOutput.
     */
    public static final XMLOutputter OUTPUTTER = new XMLOutputter(Format.getPrettyFormat());
    public static final XMLOutputter outputter = OUTPUTTER;

    protected XmlUtils() {
    }

    /** The element as indented XML text. */
    public static String toXml(Element element) {
        return OUTPUTTER.outputString(element);
    }

    /**
     * The named attribute of an element, or null when it has none. Typed loosely so that element
     * nodes, which extend this class, can keep their own getAttribute(Element, String).
     */
    public static Attribute getAttribute(Object element, String name) {
        // Anything that is not an Element, null included, gives null.
        return element instanceof Element ? ((Element) element).getAttribute(name) : null;
    }

    public static Attribute requireAttribute(Element element, String name) throws XmlException {
        Attribute a = element.getAttribute(name);
        if (a == null) {
            // This is the checked counterpart of XmlUtil.requireAttribute.
            throw new XmlException("<" + element.getName() + "> needs the attribute '" + name + "'");
        }
        return a;
    }

    public static Element getChild(Element element, String name) {
        return element.getChild(name);
    }

    public static Element requireChild(Element element, String name) throws XmlException {
        Element child = element.getChild(name);
        if (child == null) {
            throw new XmlException("<" + element.getName() + "> needs a <" + name + "> child");
        }
        return child;
    }

    /** The children of that name; fewer than min or more than max fails with the given message. */
    public static List findChildren(Element element, String name, int min, int max, String message) throws XmlException {
        // The list is copied, so callers can change it without touching the element's live
        // children.
        List children = new ArrayList(element.getChildren(name));
        // Both bounds are inclusive. For example, min 1 and max 1 require exactly one child, and
        // min 0 with max 0 requires none.
        if (children.size() < min || children.size() > max) {
            throw new XmlException(message);
        }
        return children;
    }

    /** The element itself or its first descendant, depth first, with that name; or null. */
    public static Element findElement(Element root, String name) {
        if (root == null) {
            return null;
        }
        // The root is checked first, then each child's whole subtree in order. So a deep match
        // under an earlier child beats a direct later child.
        if (name.equals(root.getName())) {
            return root;
        }
        for (Iterator it = root.getChildren().iterator(); it.hasNext();) {
            Element found = findElement((Element) it.next(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    /** Adds an empty child element of that name and returns it. */
    public static Element createChild(Element parent, String name) {
        return addChild(parent, name);
    }

    /** The child of that name, added empty if the parent has none. */
    public static Element addMissingChild(Element parent, String name) {
        Element child = parent.getChild(name);
        // An existing child is returned as it is. One is added only when none of that name exists.
        return child != null ? child : addChild(parent, name);
    }

    public static Element addElement(Element parent, String name) {
        return addChild(parent, name);
    }

    public static Element addTextElement(Element parent, String name, String text) {
        Element child = addChild(parent, name);
        // A null text leaves the new child empty.
        if (text != null) {
            child.setText(text);
        }
        return child;
    }

    /** Adds a child element holding the value's text. */
    public static Element put(Element parent, String name, Object value) {
        // A null value gives an empty child rather than the text "null".
        return addTextElement(parent, name, value == null ? null : value.toString());
    }

    /** Sets the attribute to the value's text; a null value removes it. */
    public static void setAttribute(Element element, String name, Object value) {
        if (value == null) {
            // A null value removes the attribute rather than setting the text "null".
            element.removeAttribute(name);
        } else {
            element.setAttribute(name, value.toString());
        }
    }

    public static void setAttribute(Element element, String name, String value) {
        // The cast picks the Object overload, so this call does not call itself, and a null still
        // removes the attribute.
        setAttribute(element, name, (Object) value);
    }

    public static void setAttribute(Element element, String name, boolean value) {
        // The value is written as "true" or "false".
        element.setAttribute(name, String.valueOf(value));
    }

    public static void setAttribute(Element element, String name, int value) {
        element.setAttribute(name, String.valueOf(value));
    }

    public static void setLongAttribute(Element element, String name, long value) {
        element.setAttribute(name, String.valueOf(value));
    }
}

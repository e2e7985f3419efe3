package com.miretra.util.xml;

import org.jdom.Element;

/** Adds one part of a report to the report settings' XML. */
public abstract class XmlCollector extends XmlUtils {

    public abstract void process(XmlBase settings) throws Exception;

    /** Adds a child element holding the value as text. */
    protected Element addValue(Element parent, String name, String value) {
        // A null value adds an empty element.
        return addTextElement(parent, name, value);
    }

    protected Element addValue(Element parent, String name, int value) {
        return addTextElement(parent, name, String.valueOf(value));
    }

    protected void addAttribute(Element element, String name, String value) {
        // A null value removes the attribute instead of setting it.
        setAttribute(element, name, value);
    }

    protected void addAttribute(Element element, String name, int value) {
        setAttribute(element, name, value);
    }
}

package com.miretra.util.xml;

import java.util.Iterator;

import org.jdom.Element;

/** Builds a page's data: runs the collectors its definition lists over the page settings. */
public class XmlBuilder {
    protected final Element definition;

    public XmlBuilder(Element definition) {
        this.definition = definition;
    }

    /** Runs every "collector" of the definition, each named by its "class" attribute. */
    public void attach(XmlBase settings) throws Exception {
        // Collectors run in document order on the same settings. The first one that throws stops
        // the rest.
        for (Iterator i = this.definition.getChildren("collector").iterator(); i.hasNext();) {
            String className = ((Element) i.next()).getAttributeValue("class");
            // Each collector needs an accessible no-argument constructor, and a new instance is
            // made on every call.
            Object c = Class.forName(className).getDeclaredConstructor().newInstance();
            // The type is checked only after the instance is made, so a class that is not a
            // collector still gets constructed.
            if (!(c instanceof XmlCollector)) {
                throw new IllegalArgumentException(className + " is not a collector");
            }
            ((XmlCollector) c).process(settings);
        }
    }
}

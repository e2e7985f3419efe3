/*
 * Copies the element's attributes, by name and value, into the inherited insertion-ordered map
 * when constructed; a null element fails at once with PropertiesException.
 */
package com.miretra.util.props;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

/** The attributes of a JDOM element as properties. */
public class ElementProperties extends PropertyMap {

    public ElementProperties(Element element) {
        if (element == null) {
            throw new PropertiesException("No element to read properties from");
        }
        for (Iterator it = element.getAttributes().iterator(); it.hasNext();) {
            Attribute a = (Attribute) it.next();
            put(a.getName(), a.getValue());
        }
    }
}

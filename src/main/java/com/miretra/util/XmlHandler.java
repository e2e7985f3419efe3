package com.miretra.util;

import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlSerializable;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that hands each element to startElement(name, attributes) and endElement(name).
 * Exceptions thrown there reach the parser's caller as a SAXException whose cause is the original
 * and which gives the line it happened at.
 */
public abstract class XmlHandler extends DefaultHandler implements XmlSerializable {
    /**
     * Null until the parser supplies one; a SAXParseException made while it is null gives no line.
     */
    private Locator locator = null;

    /** Forgets the position in the previous document. */
    protected void reset() {
        // Call this before reusing the handler, so errors do not report positions from the old
        // document.
        this.locator = null;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // A new map for each element, so a subclass may keep the one it receives.
        PropertyMap props = new PropertyMap();
        for (int i = 0; i < atts.getLength(); i++) {
            props.put(atts.getQName(i), atts.getValue(i));
        }
        try {
            startElement(qName, props);
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            endElement(qName);
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private SAXException wrap(Exception e) {
        // String.valueOf turns a null message into "null"; the locator adds the line and column.
        return new SAXParseException(String.valueOf(e.getMessage()), this.locator, e);
    }
}

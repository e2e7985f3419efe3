package com.miretra.util.xml;

/** Thrown when an XML document lacks an element or attribute it must have. */
public class XmlException extends Exception {

    /**
     * This exception is checked, so callers of required lookups must handle or declare it.
     */
    public XmlException(String message) {
        super(message);
    }
}

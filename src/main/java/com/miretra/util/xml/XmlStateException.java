package com.miretra.util.xml;

/** Thrown when state kept as XML is not in the form expected at that point. */
public class XmlStateException extends RuntimeException {

    /**
     * This exception is unchecked, unlike XmlException, so it needs no throws clause.
     */
    public XmlStateException(String message) {
        super(message);
    }
}

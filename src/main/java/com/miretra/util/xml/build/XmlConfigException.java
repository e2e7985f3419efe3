package com.miretra.util.xml.build;

/** Thrown when an XML component cannot build its children. */
public class XmlConfigException extends Exception {

    public XmlConfigException(String message) {
        super(message);
    }

    public XmlConfigException(Throwable cause) {
        // The cause must not be null; its message becomes this exception's message.
        super(cause.getMessage(), cause);
    }
}

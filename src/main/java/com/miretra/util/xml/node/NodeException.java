package com.miretra.util.xml.node;

/** Thrown when an element node cannot be loaded from its XML. */
public class NodeException extends RuntimeException {

    public NodeException(String message) {
        super(message);
    }

    public NodeException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

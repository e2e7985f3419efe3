package com.miretra.util.naming;

/** Thrown when a naming scheme cannot make a segment for a variable in an output pattern. */
public class SchemeException extends Exception {

    /**
     * Checked, so createSegment callers must handle it; NamingScheme logs it and keeps the
     * variable.
     */
    public SchemeException(String message) {
        super(message);
    }
}

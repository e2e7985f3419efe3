package com.miretra.util.props;

/** Thrown when a required property is missing or does not hold the expected kind of value. */
public class PropertyException extends PropertiesException {

    /**
     * A PropertiesException, so handlers of that catch this too.
     */
    public PropertyException(String message) {
        super(message);
    }
}

package com.miretra.util.props;

/** Thrown when settings read as properties are missing or malformed. */
public class PropertiesException extends RuntimeException {

    /**
     * Unchecked, so property lookups can throw it without declaring it.
     */
    public PropertiesException(String message) {
        super(message);
    }
}

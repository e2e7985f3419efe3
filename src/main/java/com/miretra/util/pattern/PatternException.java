package com.miretra.util.pattern;

/** Thrown when a name pattern cannot be read. */
public class PatternException extends IllegalArgumentException {

    /**
     * Unchecked, being an IllegalArgumentException, so callers of compile need not catch it.
     */
    public PatternException(String message) {
        super(message);
    }
}

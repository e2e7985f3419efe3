package com.miretra.util;

/** Thrown when a file is not in the form it must have. */
public class InvalidFormatException extends Exception {

    public InvalidFormatException(String message) {
        // Checked, so callers have to handle or declare it.
        super(message);
    }
}

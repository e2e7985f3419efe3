package com.miretra.seaview.pages.export;

/** A publish that could not be completed, with the reason for the user. */
public class PublishException extends Exception {

    public PublishException(String message) {
        super(message);
    }

    /**
     * The underlying failure is kept as cause; the message remains the text shown to the user.
     */
    public PublishException(String message, Throwable cause) {
        super(message, cause);
    }
}

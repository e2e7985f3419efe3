package com.miretra.assemblies.seaview.headless;

/** Stops a headless run with a message for the user. */
public class S101HeadlessRuntimeException extends RuntimeException {

    /**
     * Unchecked, so it passes through methods without a throws clause; the message is shown to the
     * user.
     */
    public S101HeadlessRuntimeException(String message) {
        super(message);
    }
}

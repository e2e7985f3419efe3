package com.miretra.util.license;

/** Thrown when a licence cannot be read or is not a valid licence. */
public class LicenseException extends RuntimeException {

    /**
     * Unchecked, so it passes through methods that declare only IOException.
     */
    public LicenseException(String message) {
        super(message);
    }
}

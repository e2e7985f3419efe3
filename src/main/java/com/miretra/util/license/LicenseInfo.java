package com.miretra.util.license;

import java.io.File;
import java.util.Calendar;

/** What a verified licence says and the checks it makes against this machine and date. */
public interface LicenseInfo {

    String getLicensee();

    String getVendor();

    Calendar getExpiry();

    String getExpiryText();

    Calendar getCreated();

    String getCreatedText();

    String[] getAddresses();

    String getProperty(String name);

    boolean hasHost();

    boolean validateHost();

    /**
     * Only checkMac declares a checked exception; callers must handle it.
     */
    boolean checkMac() throws Exception;

    boolean checkSerial();

    boolean isExpired();

    boolean isNotYetValid();

    boolean matchesFile(File file, boolean matchIfUnset);

    /**
     * These defaults only forward to the abstract methods, so implementations need not override
     * them.
     */
    default String getValue(String name) {
        return getProperty(name);
    }

    default Calendar getExpiryDate() {
        return getExpiry();
    }

    default Calendar getCreationDate() {
        return getCreated();
    }

    default String formatExpiry() {
        return getExpiryText();
    }

    /** The licence key (serial number) written in the licence. */
    default String getLicenseKey() {
        return getProperty("key");
    }

    /** A restriction message the licence carries; a licence with one is not accepted. */
    default String getOemMessage() {
        return getProperty("oem-message");
    }

    default boolean isHostIdValid() {
        return validateHost();
    }

    default boolean isSerialNumberValid() {
        return checkSerial();
    }
}

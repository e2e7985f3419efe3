package com.miretra.util.license;

/** The licences a running application holds, as its windows see them. */
public interface LicenseRegistry {

    /**
     * When false, getStatusMessage gives the reason to show the user.
     */
    boolean isLicensed(String feature);

    /** Why the feature is not licensed, for showing to the user. */
    String getStatusMessage(String feature);

    /** Gives up the licence the application took when it started. */
    void releaseLock();
}

package com.miretra.util.license;

/** Answers whether features are licensed, and with which licence. */
public interface LicenseProvider {

    boolean isLicensed(String feature);

    /**
     * LicenseSpace treats a null result as no valid licence for the feature.
     */
    LicenseInfo lookupLicense(String feature);
}

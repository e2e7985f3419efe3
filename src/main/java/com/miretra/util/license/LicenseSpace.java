package com.miretra.util.license;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LicenseManager;

import java.io.File;
import java.util.Calendar;

/**
 * The licence files of one product in a licence directory, as the application uses them: it is
 * checked at start-up, then activated and registered as the application's licence service. The
 * language is not needed to find the files: they are named by product.
 */
public class LicenseSpace extends LicenseManager implements LicenseRegistry {
    private String activeProduct = null;

    /**
     * The licences are read at once, so checks work straight after construction.
     */
    public LicenseSpace(File directory, String language, String productCode) {
        super(directory, productCode, Branding.getBrand().getLicenseFileSuffix());
        reload();
    }

    /** Logs the fields of every licence read from now on. */
    public void setShowInfo(boolean show) {
        // Affects only licences read afterwards; call reset to read the loaded ones again.
        setDebug(show);
    }

    /** Whether licence fields are logged; the flag the licences are set up again with. */
    public boolean getLicenses() {
        return isDebug();
    }

    /**
     * Rereads the licence directory; the active product stays as it was.
     */
    public void reset() {
        reload();
    }

    public void resetFeatures() {
        reload();
    }

    public String getProduct() {
        return this.productCode;
    }

    public String getLicenseDirectory() {
        return getDirectoryPath();
    }

    public boolean isValid(String product) {
        return isLicensed(product);
    }

    public String getError(String product) {
        return getLicenseError(product);
    }

    public String getStatusMessage(String feature) {
        return getLicenseMessage(feature);
    }

    /** A trial can start only on a valid licence for the feature. */
    public boolean canStartTrial(String feature) {
        return isLicensed(feature);
    }

    /** True when the valid licence for the feature is a trial licence. */
    public boolean hasTrialLicense(String feature) {
        LicenseInfo info = lookupLicense(feature);
        // Only a trial property equal to true, in any case, counts; any other value or none does
        // not.
        return info != null && "true".equalsIgnoreCase(info.getProperty("trial"));
    }

    /** True when the valid licence for the feature is a trial licence. */
    public boolean isTrial(String feature) {
        return hasTrialLicense(feature);
    }

    /** True when the feature's valid licence expires within that many days from today. */
    public boolean expiresWithin(String feature, int days) {
        LicenseInfo info = lookupLicense(feature);
        // No licence, or one without an expiry date, never counts as expiring.
        if (info == null || info.getExpiry() == null) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        // Example: days 30 gives now plus 30 days; an expiry already past is also before it, so it
        // counts too.
        limit.add(Calendar.DAY_OF_YEAR, days);
        return info.getExpiry().before(limit);
    }

    /** The product's active licence, or null when there is none. */
    public LicenseInfo getDetails() {
        return getActiveLicense();
    }

    /** Takes the product's licence for this run; it must be valid. */
    public void activate(String product) {
        // An invalid product throws with the same text getError gives, and nothing is recorded.
        if (!isLicensed(product)) {
            throw new LicenseException(getLicenseError(product));
        }
        this.activeProduct = product;
        HeadwayLogger.info("Licence in use for " + product + " (" + getActiveFileName() + ")");
    }

    public void releaseLock() {
        // Only the active product is forgotten; a second call does nothing and logs nothing.
        if (this.activeProduct != null) {
            HeadwayLogger.info("Licence released for " + this.activeProduct);
            this.activeProduct = null;
        }
    }
}

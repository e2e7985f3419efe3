package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.util.license.LicenseSpace;

/** Reports on the licence a launcher runs under; the checks are those of the licence space. */
final class LicenseCheck {

    private LicenseCheck() {
    }

    /** Whether the licence is valid for the product it was loaded for. */
    static boolean isValid(LicenseSpace license) {
        return license.isValid(license.getProduct());
    }

    /** Why the licence is not valid, for the user: its error, else its status message. */
    static String getStatus(LicenseSpace license) {
        String error = license.getError(license.getProduct());
        return error != null ? error : license.getStatusMessage(license.getProduct());
    }

    /** The name the licence is sold under. */
    static String getLicenseName() {
        return Branding.getBrand().getAppName();
    }
}

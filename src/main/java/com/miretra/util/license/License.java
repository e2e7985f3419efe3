/*
 * Reads a license from a property source, wrapped in DefaultProperties, and answers questions
 * about it: licensee, vendor, dates, and whether the host, MAC address, serial number and file
 * name match. The constructor rejects a source whose vendor is not the expected value, and it
 * parses an optional host property into a MachineId. The host, MAC and serial checks pass when
 * their property is absent, so only the properties that are set restrict the license. Dates are
 * stored as millisecond numbers and turned into Calendars pinned to the start or end of their day.
 */
package com.miretra.util.license;

import com.miretra.util.Environment;
import com.miretra.util.props.DefaultProperties;
import com.miretra.util.config.PropertySource;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

public final class License implements LicenseInfo {
    private final PropertySource props;
    private final MachineId host;

    public License(PropertySource properties) {
        this.props = new DefaultProperties(properties);
        if (!"acme".equals(getProperty("vendor"))) {
            throw new LicenseException("Not a valid Acme license");
        }
        // The host is read straight from the passed source, not through the wrapper that the other
        // getters use.
        String property = properties.getProperty("host");
        if (property == null) {
            this.host = null;
            return;
        }
        // A host value that MachineId cannot parse, such as one with non-numeric digits or a bad
        // dotted pattern, becomes a LicenseException naming that value.
        try {
            this.host = new MachineId(property);
        } catch (Exception e) {
            throw new LicenseException("Invalid host key " + property);
        }
    }

    public String getEdition() {
        return null;
    }

    @Override // com.miretra.util.license.LicenseInfo
    public String getLicensee() {
        return this.props.getProperty("licensee");
    }

    @Override // com.miretra.util.license.LicenseInfo
    public String getVendor() {
        return this.props.getProperty("vendor");
    }

    @Override // com.miretra.util.license.LicenseInfo
    public Calendar getExpiry() {
        return getDate("expires", true);
    }

    @Override // com.miretra.util.license.LicenseInfo
    public String getExpiryText() {
        return getDateText("expires", true);
    }

    @Override // com.miretra.util.license.LicenseInfo
    public Calendar getCreated() {
        return getDate("created", false);
    }

    @Override // com.miretra.util.license.LicenseInfo
    public String getCreatedText() {
        return getDateText("created", false);
    }

    @Override // com.miretra.util.license.LicenseInfo
    public String[] getAddresses() {
        return this.props.addresses();
    }

    @Override // com.miretra.util.license.LicenseInfo
    public String getProperty(String name) {
        return this.props.getProperty(name);
    }

    @Override // com.miretra.util.license.LicenseInfo
    public boolean hasHost() {
        return this.host != null;
    }

    @Override // com.miretra.util.license.LicenseInfo
    public boolean validateHost() {
        // With no host property any machine passes; an error raised while matching becomes a
        // RuntimeException that names the host value.
        if (this.host != null) {
            try {
                return this.host.matchesLicense();
            } catch (Exception e) {
                throw new RuntimeException("Unexpected error validating host key (" + this.props.getProperty("host") + "). Please contact support");
            }
        }
        return true;
    }

    @Override // com.miretra.util.license.LicenseInfo
    public boolean checkMac() throws Exception {
        String property = this.props.getProperty("mac");
        if (property != null) {
            // The stored MAC is compared case-insensitively with every local MAC address; if a MAC
            // is set and none of them matches, the check fails.
            String[] macAddresses = Network.localMacAddresses();
            for (int i = 0; i < macAddresses.length; i++) {
                if (property.equalsIgnoreCase(macAddresses[i])) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // com.miretra.util.license.LicenseInfo
    public boolean checkSerial() {
        String property = this.props.getProperty("serial");
        if (property != null) {
            // The serial is compared case-insensitively with the environment's serial number.
            if (property.equalsIgnoreCase(Environment.instance().serialNumber())) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override // com.miretra.util.license.LicenseInfo
    public boolean isExpired() {
        Calendar expiry = getExpiry();
        // Expiry is set to 23:59:59 of its day, so the license stays valid through the whole
        // expiry date; with no expires property it never counts as expired.
        return expiry != null && expiry.before(Calendar.getInstance());
    }

    @Override // com.miretra.util.license.LicenseInfo
    public boolean isNotYetValid() {
        Calendar created = getCreated();
        // Creation is set to 00:00:01 of its day, so the license is not yet valid before that
        // moment; with no created property this is always false.
        return created != null && created.after(Calendar.getInstance());
    }

    @Override // com.miretra.util.license.LicenseInfo
    public boolean matchesFile(File file, boolean matchIfUnset) {
        String property = this.props.getProperty("filename");
        if (property != null) {
            // Compares only the file's bare name, not its directory, and the comparison is exact
            // and case-sensitive.
            return property.equals(file.getName());
        }
        if (matchIfUnset) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when the property is absent, and getDate treats that, like any stored negative
     * number, as no date; non-numeric text throws LicenseException.
     */
    private long parseLongProperty(String name) {
        String property = this.props.getProperty(name);
        if (property != null) {
            try {
                return Long.parseLong(property);
            } catch (NumberFormatException e) {
                throw new LicenseException("Non-numeric value for license property '" + name + "'");
            }
        }
        return -1L;
    }

    public Calendar getDate(String name, boolean endOfDay) {
        Calendar calendar = null;
        long millis = parseLongProperty(name);
        if (millis >= 0) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            if (endOfDay) {
                // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND; the
                // millisecond field keeps its value from the stored instant.
                calendar.set(11, 23);
                calendar.set(12, 59);
                calendar.set(13, 59);
            } else {
                calendar.set(11, 0);
                calendar.set(12, 0);
                calendar.set(13, 1);
            }
        }
        return calendar;
    }

    public String getDateText(String name, boolean endOfDay) {
        Calendar date = getDate(name, endOfDay);
        // Formats in the default date style of the default locale, or returns null when there is
        // no date.
        return date == null ? null : DateFormat.getDateInstance().format(date.getTime());
    }
}

/*
 * Builds License objects from key/value property pairs and checks the cases each check refuses.
 * The constructor throws LicenseException for a missing or wrong vendor and for a host that cannot
 * be read. Host keys of an unknown type or from a foreign network do not validate. mac and serial
 * values that are not this machine's fail their checks. A past expiry and a future creation date
 * are detected, and both dates are moved to the bounds of their day. A licence whose filename is
 * different, or that has no filename, does not match a file.
 */
package com.miretra.util.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.miretra.util.props.DefaultProperties;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;

/** Only licences that some check refuses are built here. */
public class LicenseTest {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Reads the arguments in pairs, key then value, so it needs an even count of arguments.
     */
    private static DefaultProperties props(String... pairs) {
        DefaultProperties p = new DefaultProperties();
        for (int i = 0; i < pairs.length; i += 2) {
            p.put(pairs[i], pairs[i + 1]);
        }
        return p;
    }

    /**
     * Passes only if the constructor throws LicenseException.
     */
    private static void assertRefused(DefaultProperties p) {
        try {
            new License(p);
            fail("licence accepted");
        } catch (LicenseException expected) {
        }
    }

    @Test
    public void refusesAnyOtherVendorAndAnUnreadableHost() {
        assertRefused(props());
        // Upper-case "ACME" is refused while "acme" is accepted in the other tests, so the vendor
        // must match exactly, case included.
        assertRefused(props("vendor", "ACME"));
        assertRefused(props("vendor", "acme", "host", "x"));
        assertRefused(props("vendor", "acme", "host", "1.two.3"));
    }

    @Test
    public void aHostKeyOfUnknownTypeOrForeignNetworkNeverValidates() {
        // "12349" is accepted as a host key, so hasHost is true, but its last digit is the type
        // digit and 9 is a type that never validates.
        License unknownType = new License(props("vendor", "acme", "host", "12349", "expires", "0"));
        assertTrue(unknownType.hasHost());
        assertFalse(unknownType.validateHost());
        License foreignNet = new License(props("vendor", "acme", "host", "999.999.999.999", "expires", "0"));
        assertFalse(foreignNet.validateHost());
    }

    @Test
    public void macAndSerialMustBeThisMachines() throws Exception {
        License license = new License(props("vendor", "acme", "mac", "not-a-mac", "serial", "no-such-serial",
                "expires", "0"));
        assertFalse(license.checkMac());
        assertFalse(license.checkSerial());
    }

    @Test
    public void pastExpiryAndFutureCreationAreCaughtAtDayBounds() {
        long now = System.currentTimeMillis();
        // Expiry is two days in the past and creation two days in the future, so both checks fire
        // whatever the current time of day is.
        License license = new License(props("vendor", "acme", "expires", String.valueOf(now - 2 * DAY),
                "created", String.valueOf(now + 2 * DAY)));
        assertTrue(license.isExpired());
        assertTrue(license.isNotYetValid());
        Calendar expiry = license.getExpiry();
        // Expiry is moved to the end of its day (hour 23, second 59) and creation to the start of
        // its day (hour 0, second 1). Only the hour and the second are checked.
        assertEquals(23, expiry.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, expiry.get(Calendar.SECOND));
        assertEquals(0, license.getCreated().get(Calendar.HOUR_OF_DAY));
        assertEquals(1, license.getCreated().get(Calendar.SECOND));
    }

    @Test(expected = LicenseException.class)
    public void aNonNumericDateIsRefused() {
        // The test passes whether the constructor or isExpired throws the LicenseException.
        new License(props("vendor", "acme", "expires", "someday")).isExpired();
    }

    @Test
    public void aLicenceForAnotherFileNameDoesNotMatch() {
        License named = new License(props("vendor", "acme", "filename", "a.lic", "expires", "0"));
        // "a.lic" does not match "b.lic" even when the flag is true. A licence with no filename
        // does not match when the flag is false.
        assertFalse(named.matchesFile(new File("dir", "b.lic"), true));
        License unnamed = new License(props("vendor", "acme", "expires", "0"));
        assertFalse(unnamed.matchesFile(new File("a.lic"), false));
    }
}

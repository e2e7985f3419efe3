/*
 * Sets the os.name and os.version system properties and checks how the shared Environment instance
 * classifies the platform. The original values are captured when each test instance is built and
 * put back after every test, because system properties are global to the JVM.
 */
package com.miretra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class EnvironmentTest {

    private final String osName = System.getProperty("os.name");
    private final String osVersion = System.getProperty("os.version");
    private final Environment env = Environment.getInstance();

    @After
    public void restore() {
        System.setProperty("os.name", osName);
        System.setProperty("os.version", osVersion);
    }

    private boolean macAtLeast105(String version) {
        System.setProperty("os.version", version);
        return env.isMacOsX105OrGreater();
    }

    @Test
    public void macVersionMustBe10Point5OrLater() {
        System.setProperty("os.name", "Mac OS X");
        assertTrue(env.isMacOsX());
        // Taken together, the cases show a numeric major.minor comparison. 10.4.11 and 9.9 fall
        // below; 10.5, 11.2 and 11 pass; a bare 10, a trailing dot and a non-numeric version are
        // refused.
        assertFalse(macAtLeast105("10.4.11"));
        assertTrue(macAtLeast105("10.5"));
        assertTrue(macAtLeast105("11.2"));
        assertFalse(macAtLeast105("9.9"));
        assertFalse(macAtLeast105("10"));
        assertTrue(macAtLeast105("11"));
        assertFalse(macAtLeast105("10."));
        assertFalse(macAtLeast105("ten"));
        System.setProperty("os.name", "Linux");
        // A version that passes on Mac OS X is refused once the name is Linux.
        assertFalse(macAtLeast105("11"));
    }

    @Test
    public void operatingSystemFamilyComesFromItsName() {
        System.setProperty("os.name", "Linux");
        assertTrue(env.isUnix());
        assertFalse(env.isWindows());
        assertFalse(env.isMacOsX());
        System.setProperty("os.name", "Windows 10");
        assertTrue(env.isWindows());
        assertFalse(env.isUnix());
        System.setProperty("os.name", "SunOS Unix");
        // A name that only contains Unix still counts as Unix.
        assertTrue(env.isUnix());
    }

    @Test
    public void localAddressesLeaveOutLoopbackAndIpv6() {
        for (String address : env.getLocalAddresses()) {
            assertFalse(address, address.contains(":"));
            assertFalse(address, address.startsWith("127."));
        }
    }
}

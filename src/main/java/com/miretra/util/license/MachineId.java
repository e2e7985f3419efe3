/*
 * Identifies a machine either by a number derived from a hardware or network value plus a type
 * digit, or by a dotted network pattern. detect picks one identifier for the current machine on
 * its first call, using serial number, network addresses, host address or name, CPU id, disk id or
 * platform id according to what Environment reports, and caches it. A license host string is
 * parsed by the public constructor, and matchesLicense builds an id of the same type from this
 * machine's value and compares the two. toString writes the id followed by the type digit, which
 * is the form the public constructor reads back.
 */
package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Environment;

import java.util.StringTokenizer;

public class MachineId {
    /**
     * Type codes; the type is read as the last single digit of the string form, so codes must stay
     * within 0..9. TYPE_NETWORK marks the pattern form, and TYPE_FIXED marks the built-in default
     * id.
     */
    public static final int TYPE_ADDRESS = 0;
    public static final int TYPE_DISK = 1;
    public static final int TYPE_PLATFORM_ID = 2;
    public static final int TYPE_NETWORK = 3;
    public static final int TYPE_FIXED = 4;
    public static final int TYPE_KEY = 5;
    public static final int TYPE_CPU = 6;
    public static final int TYPE_SERIAL = 7;
    public static final int TYPE_VOLUME_NAME = 8;
    /**
     * Fallback that detect keeps when nothing else is found; a TYPE_FIXED id built from a constant
     * string.
     */
    private static final MachineId DEFAULT_ID = new MachineId("hullabaloo", 4);
    private final int id;
    private final int type;
    private final MachineIdPattern pattern;
    private static MachineId current = null;

    /**
     * Logs the id that the first argument hashes to as a TYPE_FIXED id; it needs at least one
     * argument.
     */
    public static void main(String[] args) {
        MachineId machineId = new MachineId(args[0], 4);
        HeadwayLogger.info("VALUE: " + args[0] + " .... GIVES ID: " + machineId.id);
    }

    private MachineId(String value, int type) {
        if (value == null) {
            throw new IllegalArgumentException("Machine id value cannot be null");
        }
        // The id is the absolute value of the string's hash; a hash of Integer.MIN_VALUE stays
        // negative under Math.abs.
        this.id = Math.abs(value.hashCode());
        this.type = type;
        this.pattern = null;
    }

    // A dotted string is a network pattern; otherwise the last digit is the type.
    public MachineId(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Machine id string value cannot be null");
        }
        // 46 is '.'. A string without a dot splits into an id and a last-digit type, so "12345675"
        // gives id 1234567 and type 5; a one-character or non-numeric string makes parseInt throw
        // NumberFormatException.
        if (value.indexOf(46) == -1) {
            this.id = Integer.parseInt(value.substring(0, value.length() - 1));
            this.type = Integer.parseInt(value.substring(value.length() - 1));
            this.pattern = null;
            return;
        }
        // All pattern ids share this id and type 3, so equals treats any two pattern ids as equal;
        // matching them relies on the pattern instead.
        this.id = Integer.MIN_VALUE;
        this.type = 3;
        try {
            this.pattern = new MachineIdPattern(value);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid machine id string");
        }
    }

    public static MachineId detect() {
        // The search runs only on the first call, and later calls return the cached id.
        if (current == null) {
            current = DEFAULT_ID;
            int cpuType = TYPE_KEY;
            boolean detailed = false;
            // With a serial source, the serial number is used, or failing that the first reported
            // address.
            if (Environment.instance().hasSerialSource()) {
                String serialNumber = Environment.instance().serialNumber();
                if (serialNumber != null) {
                    current = new MachineId(serialNumber, TYPE_SERIAL);
                }
                if (current == DEFAULT_ID) {
                    String[] addresses = Environment.instance().addresses();
                    if (addresses != null && addresses.length > 0 && addresses[0] != null) {
                        current = new MachineId(addresses[0], 0);
                    }
                }
            }
            // On Windows, an address-based id replaces whatever was chosen above: the first
            // reported address, then the host address, then the fallback address; a null fallback
            // makes the constructor throw.
            if (Environment.instance().isWindows()) {
                String[] addresses = Environment.instance().addresses();
                if (addresses != null && addresses.length > 0 && addresses[0] != null) {
                    current = new MachineId(addresses[0], 0);
                } else {
                    String hostAddress = Environment.instance().hostAddress();
                    if (hostAddress != null && !hostAddress.isEmpty()) {
                        current = new MachineId(hostAddress, 0);
                    } else {
                        String fallbackAddress = Environment.instance().fallbackAddress();
                        current = new MachineId(fallbackAddress, 0);
                    }
                }
                if (current == DEFAULT_ID) {
                    String volumeName = Environment.instance().volumeName();
                    if (volumeName != null) {
                        current = new MachineId(volumeName, TYPE_VOLUME_NAME);
                    } else {
                        HeadwayLogger.info("getWinVolumeString called but returned null");
                    }
                }
            }
            // Otherwise the first non-null value wins, in this order: first address, host address,
            // host name, CPU id, disk id (the single one, then the first listed), platform id. If
            // none is found, the default id stays cached.
            if (current == DEFAULT_ID) {
                if (Environment.instance().hasHardwareId()) {
                    detailed = true;
                }
                if (Environment.instance().hasCpuId()) {
                    detailed = true;
                    cpuType = TYPE_CPU;
                }
                String firstAddress = firstOrNull(Environment.instance().addresses());
                if (firstAddress != null) {
                    current = new MachineId(firstAddress, 0);
                    return current;
                }
                if (current == DEFAULT_ID) {
                    Object candidate = null;
                    String hostAddress = Environment.instance().hostAddress();
                    if (hostAddress != null) {
                        current = new MachineId(hostAddress, 0);
                        return current;
                    }
                    String hostName = Environment.instance().hostName();
                    if (hostName != null) {
                        current = new MachineId(hostName, 0);
                        return current;
                    }
                }
                // cpuType stays TYPE_KEY unless a CPU id source is reported, so a CPU id read
                // without one is stored under the key type; detailed is passed through to cpuId.
                String cpuId = Environment.instance().cpuId(detailed);
                if (cpuId != null) {
                    current = new MachineId(cpuId, cpuType);
                } else {
                    String diskId = Environment.instance().diskId();
                    if (diskId == null) {
                        diskId = firstOrNull(Environment.instance().diskIds());
                    }
                    if (diskId != null) {
                        current = new MachineId(diskId, TYPE_DISK);
                    } else {
                        String platformId = Environment.instance().platformId();
                        if (platformId != null) {
                            current = new MachineId(platformId, TYPE_PLATFORM_ID);
                        }
                    }
                }
            }
        }
        return current;
    }

    private static String firstOrNull(String[] values) {
        // Returns null for a null or empty array, and otherwise the first element, which may
        // itself be null.
        return (values == null || values.length <= 0) ? null : values[0];
    }

    public String toString() {
        // For example, id 1234567 and type 5 give "12345675", which is the form the public
        // constructor parses.
        return String.valueOf(this.id) + String.valueOf(this.type);
    }

    public boolean equals(Object other) {
        if (other == null || !(other instanceof MachineId)) {
            return false;
        }
        MachineId machineId = (MachineId) other;
        return this.id == machineId.id && this.type == machineId.type;
    }

    public int hashCode() {
        // Consistent with equals, since both depend only on id and type.
        return this.id + this.type;
    }

    public boolean matchesLicense() {
        // Each type reads this machine's value of that kind and compares it as an id of the same
        // type. Disk ids try the single id, then each listed one. A fixed id passes only if it is
        // the default. Network ids pattern-match the network address, each MAC address and each
        // IPv6 address. Any other type fails.
        if (5 == this.type) {
            return matches(Environment.instance().licenseKey(), 5);
        }
        if (6 == this.type) {
            return matches(Environment.instance().cpuId(true), 6);
        }
        if (0 == this.type) {
            return matchesAny(Environment.instance().addresses(), 0);
        }
        if (1 == this.type) {
            if (matches(Environment.instance().diskId(), 1)) {
                return true;
            }
            return matchesAny(Environment.instance().diskIds(), 1);
        }
        if (2 == this.type) {
            return matches(Environment.instance().platformId(), 2);
        }
        if (7 == this.type) {
            return matches(Environment.instance().serialNumber(), 7);
        }
        if (8 == this.type) {
            return matches(Environment.instance().volumeName(), 8);
        }
        if (4 == this.type) {
            return equals(DEFAULT_ID);
        }
        if (3 == this.type) {
            if (matchesPattern(Environment.instance().networkAddress())) {
                return true;
            }
            String[] macAddresses = Environment.instance().macAddresses();
            for (int i = 0; i < macAddresses.length; i++) {
                if (matchesPattern(macAddresses[i])) {
                    return true;
                }
            }
            String[] ipv6Addresses = Environment.instance().ipv6Addresses();
            for (int i = 0; i < ipv6Addresses.length; i++) {
                if (matchesPattern(ipv6Addresses[i])) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean matches(String value, int idType) {
        // Hashes the value with the given type exactly as detect does, so a license id matches
        // when id and type agree; a null value never matches.
        return value == null ? false : equals(new MachineId(value, idType));
    }

    private boolean matchesAny(String[] values, int idType) {
        for (int i = 0; i < values.length; i++) {
            if (matches(values[i], idType)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesPattern(String value) {
        try {
            // A value whose dot-separated parts are not all numbers or "*" fails to parse and
            // counts as no match.
            return this.pattern.matches(new MachineIdPattern(value));
        } catch (Exception e) {
            return false;
        }
    }

    // Dot-separated numbers; "*" (stored as -1) matches any value.
    private class MachineIdPattern {
        final int[] parts;

        MachineIdPattern(String value) throws Exception {
            // StringTokenizer treats consecutive dots as one separator, so "10..1" has two parts;
            // Math.abs makes "-5" equal to "5".
            StringTokenizer stringTokenizer = new StringTokenizer(value, ".");
            this.parts = new int[stringTokenizer.countTokens()];
            for (int i = 0; i < this.parts.length; i++) {
                String token = stringTokenizer.nextToken();
                if (token.equals("*")) {
                    this.parts[i] = -1;
                } else {
                    this.parts[i] = Math.abs(Integer.parseInt(token));
                }
            }
        }

        public boolean matches(MachineIdPattern machineIdPattern) {
            if (this.parts.length != machineIdPattern.parts.length) {
                return false;
            }
            for (int i = 0; i < this.parts.length; i++) {
                if (this.parts[i] != -1 && machineIdPattern.parts[i] != -1 && this.parts[i] != machineIdPattern.parts[i]) {
                    return false;
                }
            }
            return true;
        }
    }
}

/*
 * Collects facts about the host through one shared instance: operating system family and version,
 * host names, IPv4 and IPv6 addresses, hardware addresses, the Windows C: volume serial, the Mac
 * serial number, and Linux CPU, disk and machine ids. Values come from Java system properties,
 * java.net interfaces, the output of Windows cmd tools or /bin/sh pipelines through awk, and files
 * under /proc, /sys, /dev and /etc. Most failures are logged and turned into null or an empty
 * array. The Mac serial and the MAC address list are cached in instance fields after their first
 * lookup. The short accessors near the end choose a source per operating system.
 */
package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Environment {
    /**
     * Created eagerly and returned by both getInstance and instance(), so the two cache fields
     * below are shared by every caller.
     */
    private static final Environment instance = new Environment();

    /**
     * Run through findIpconfigMatches, which applies one of the three patterns below to each
     * output line.
     */
    private static final String IPCONFIG_COMMAND = "cmd /c ipconfig /all";

    private static final String GETMAC_COMMAND = "cmd /c getmac /nh";

    /**
     * Each pattern must match a whole line, so the label may sit anywhere before the colon. For "
     * Physical Address. . . : 00-1A-2B-3C-4D-5E", group 1 is "00-1A-2B-3C-4D-5E", with the dashes
     * kept.
     */
    private static final Pattern macAddressPattern = Pattern
            .compile(".*Physical Address.*: (.*)");

    private static final Pattern ipAddressPattern = Pattern
            .compile(".*IP Address.*: (.*)");

    private static final Pattern hostNamePattern = Pattern
            .compile(".*Host Name.*: (.*)");

    /**
     * Prints the fourth whitespace field of the ioreg line naming the platform serial.
     * runAwkCommand then strips its quotes and keeps only the first line.
     */
    private static final String[] MAC_OS_SERIAL_COMMAND = { "/bin/sh", "-c",
            "/usr/sbin/ioreg -l | awk '/IOPlatformSerialNumber/ { print $4; }'" };

    /**
     * Prints the fourth column of each netstat line mentioning en0. Used on Mac OS X by
     * getMacAddresses and tried first by getLinuxMacAddress.
     */
    private static final String[] MAC_OS_EN0_COMMAND = { "/bin/sh", "-c",
            "netstat -I en0 | awk '/en0/ { print $4; }'" };

    /**
     * The Linux commands print field five of lines containing HWaddr, or the last field of lines
     * mentioning eth0 or wlan0.
     */
    private static final String[] LINUX_HWADDR_COMMAND = { "/bin/sh", "-c",
            "ifconfig | awk '/HWaddr/ { print $5; }'" };

    private static final String[] ETH0_COMMAND = { "/bin/sh", "-c",
            "ifconfig | awk '/eth0/ { print ( $(NF) ) }'" };

    private static final String[] WLAN0_COMMAND = { "/bin/sh", "-c",
            "ifconfig | awk '/wlan0/ { print ( $(NF) ) }'" };

    // cache obtained values here because they only need to be determined once
    private String cachedMacOsSerial = "not set yet";

    /**
     * A one-element array holding the sentinel means "not looked up". Once it is replaced,
     * including by null when the Mac en0 command prints nothing, getMacAddresses never runs the
     * lookup again.
     */
    private String[] cachedMacAddresses = new String[] { "not set yet" };

    public static Environment getInstance() {
        return instance;
    }

    private Environment() {
    }

    /**
     * Returns the first token containing a dash in the last line printed by "cmd /c vol c:",
     * i.e. the serial number of volume C:, or null if it cannot be determined.
     */
    public String getWinVolumeString() {
        try {
            // The output is read only after the process has exited, and the wanted value is taken
            // from the last line.
            Process p = Runtime.getRuntime().exec("cmd /c vol c:");
            int exitCode = p.waitFor();
            if (exitCode == 0) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(p.getInputStream()));
                String lastLine = null;
                String line;
                while ((line = br.readLine()) != null) {
                    lastLine = line;
                }
                br.close();
                if (lastLine != null) {
                    // Example: the last line "Volume Serial Number is 1A2B-3C4D" gives the tokens
                    // Volume, Serial, Number, is and 1A2B-3C4D. The first token containing a dash,
                    // 1A2B-3C4D, is returned.
                    String cleaned = lastLine.replaceAll("\"", "").trim();
                    String serial = null;
                    StringTokenizer st = new StringTokenizer(cleaned, " ");
                    while (st.hasMoreTokens() && serial == null) {
                        String token = st.nextToken();
                        if (token.indexOf("-") >= 0) {
                            serial = token;
                        }
                    }
                    if (serial != null) {
                        return serial;
                    }
                    // Reached when the last line has no token containing a dash, including when
                    // that line is blank.
                    HeadwayLogger.info("getWinVolumeString failed as empty string was returned");
                } else {
                    HeadwayLogger.info("getWinVolumeString failed as null was returned");
                }
            } else {
                HeadwayLogger.info("getWinVolumeString failed when 'cmd /c vol c:' exited with "
                        + exitCode);
            }
        } catch (Exception e) {
            HeadwayLogger.info("getWinVolumeString failed with " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
        }
        return null;
    }

    /**
     * Returns the host name, shortened to its leading component on MacOSX 10.5 or greater and
     * to its last component elsewhere.
     */
    public String getHostName() {
        // Mac OS X 10.5 or later keeps the leading component; every other system keeps the last
        // one.
        return getHostName2(isMacOsX105OrGreater());
    }

    /**
     * Returns the trimmed name of the local host, or null if it cannot be determined.
     */
    public String getFullHostName() {
        try {
            // A failure to resolve the local host is caught here, so getHostName and getHostName2
            // return null instead of throwing.
            return trimToNull(InetAddress.getLocalHost().getHostName());
        } catch (Exception e) {
            HeadwayLogger.info("getHostName failed with " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
        }
        return null;
    }

    /**
     * Returns the name of the local host. If leadingComponent is true a dotted name is shortened
     * to its leading component, if false it is shortened to its last component.
     */
    public String getHostName2(boolean leadingComponent) {
        // Example: "alpha.beta.gamma" becomes "alpha" with leadingComponent true and "gamma" with
        // false. A name with no dot is returned whole, and ".gamma" with leadingComponent true
        // becomes null.
        String name = getFullHostName();
        if (name != null) {
            if (leadingComponent) {
                int dot = name.indexOf('.');
                if (dot != -1) {
                    name = trimToNull(name.substring(0, dot));
                }
            } else {
                int dot = name.lastIndexOf('.');
                if (dot != -1) {
                    name = trimToNull(name.substring(dot + 1));
                }
            }
        }
        return name;
    }

    public String getIpAddress() {
        try {
            // Returns the address the local host name resolves to, which can be a loopback
            // address; getLocalAddresses filters those out.
            return trimToNull(InetAddress.getLocalHost().getHostAddress());
        } catch (Exception e) {
            HeadwayLogger.info("getIPAddress failed with " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
        }
        return null;
    }

    /**
     * Returns the IPv4 addresses of all network interfaces, leaving out loopback addresses.
     */
    public String[] getLocalAddresses() {
        try {
            // The set removes addresses shared by several interfaces, so the order of the returned
            // array is not defined.
            Set ipAddrs = new HashSet();
            Enumeration nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs.hasMoreElements()) {
                NetworkInterface nif = (NetworkInterface) nifs.nextElement();
                Enumeration addresses = nif.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress addr = (InetAddress) addresses.nextElement();
                    // An address counts as IPv4 when its text form has no colon, because IPv6 text
                    // forms always contain one.
                    if (addr != null && !addr.isLoopbackAddress()
                            && addr.getHostAddress().indexOf(":") == -1) {
                        ipAddrs.add(addr.getHostAddress());
                    }
                }
            }
            String[] result = new String[ipAddrs.size()];
            ipAddrs.toArray(result);
            return result;
        } catch (Exception e) {
            HeadwayLogger.info(
                    "Error checking IP addresses. Stack trace follows");
            HeadwayLogger.logStackTrace(e);
            // Callers get an empty array on failure, never null.
            return new String[0];
        }

    }

    /**
     * Returns the result of the system property user.name
     */
    public String getUserName() {
        // An unset or blank user.name gives null.
        return trimToNull(System.getProperty("user.name"));
    }

    /**
     * Returns true if class is running on some sort of MAC OSX.
     */
    public boolean isMacOsX() {
        String name = System.getProperty("os.name");
        return name != null && name.toLowerCase().startsWith("mac os x");
    }

    /**
     * <p>Returns true if the system is MacOSX and the version is 10.5 or greater.
     */
    public boolean isMacOsX105OrGreater() {
        if (!isMacOsX())
            return false;
        String version = System.getProperty("os.version");
        if (version == null)
            return false;
        try {
            // Example: "10.5.8" gives major 10 and minor 5, so the result is true; "10.4.11" is
            // false; "11.2" is true at the major check. A plain "12" skips tokenizing and is true.
            // "10." has no minor token, and the resulting exception yields false.
            if (version.indexOf(".") > -1) {
                StringTokenizer st = new StringTokenizer(version, ".");
                int major = Integer.parseInt(st.nextToken());
                if (major > 10)
                    return true;
                if (major == 10) {
                    int minor = Integer.parseInt(st.nextToken());
                    if (minor >= 5)
                        return true;
                    return false;
                }
                return false;
            }
            int major = Integer.parseInt(version);
            if (major > 10)
                return true;
            else
                return false;

        } catch (Exception e) {
            HeadwayLogger.warning("isMACosx105OrGreater(): " + e);
            return false;
        }
    }

    /**
     * Returns true if class is running on some sort of Linux environment - checks for nix or nux
     * in OS name.
     */
    public boolean isUnix() {
        String name = System.getProperty("os.name");
        if (name != null) {
            name = name.toLowerCase();
            // The name is lower-cased before matching, so "Linux" matches on "nux". "Mac OS X"
            // contains neither substring and gives false.
            return name.indexOf("nux") >= 0 || name.indexOf("nix") >= 0;
        }
        return false;
    }

    /**
     * Returns true if class is running on some sort of MS Windows - checks for win in
     * OS name.
     */
    public boolean isWindows() {
        String name = System.getProperty("os.name");
        if (name != null) {
            return name.toLowerCase().indexOf("win") >= 0;
        }
        return false;
    }

    private String trimToNull(String s) {
        // Null and whitespace-only input both give null; anything else is returned trimmed.
        return s == null || s.trim().length() <= 0 ? null : s.trim();
    }

    /**
     * Uses the getmac command to return the MAC address of the first listed adapter, or null if
     * that adapter has none.
     */
    public String getWindowsMacAddress() {
        try {
            List<String> code = new ArrayList<String>();
            // /nh suppresses the header line, so the first output line belongs to the first listed
            // adapter.
            Process p = Runtime.getRuntime().exec(GETMAC_COMMAND);

            BufferedReader br = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));

            String line;

            while ((line = br.readLine()) != null) {
                // The Java literal is N\A; the first line containing it ends the search with null.
                if (line.contains("N\\A")) {
                    return null;
                }
                int endindex = line.indexOf(' ');
                // Example: "00-1A-2B-3C-4D-5E   rest" returns "00:1A:2B:3C:4D:5E". Lines without a
                // space, such as blank ones, are skipped.
                if (endindex != -1) {
                    return line.substring(0, endindex).replace('-', ':');
                }
            }
        } catch (Exception e) {
            HeadwayLogger.warning("GetMac cmd call failed");
        }
        return null;
    }

    private String[] findIpconfigMatches(Pattern pattern) {
        try {
            // Any failure, including the command being absent outside Windows, yields an empty
            // array without logging.
            List<String> result = new ArrayList<String>();

            Process p = Runtime.getRuntime().exec(IPCONFIG_COMMAND);
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                Matcher m = pattern.matcher(line);
                if (m.matches()) {
                    String address = trimToNull(m.group(1));
                    if (address != null) {
                        // The stored entry is the untrimmed group; the trimmed copy only decides
                        // whether a blank value is skipped.
                        result.add(m.group(1));
                    }
                }
            }
            br.close();
            String[] results = new String[result.size()];
            result.toArray(results);
            return results;
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * Return the MAC address for Linux from the first of the en0, HWaddr, eth0 and wlan0
     * commands that gives any output.
     */
    public String getLinuxMacAddress() {
        // The commands are tried in this order: the Mac en0 command, then HWaddr, eth0 and wlan0.
        // The first non-null result wins, and null is returned after a severe log if all four
        // print nothing.
        String mac = null;

        mac = runAwkCommand(MAC_OS_EN0_COMMAND);
        if (mac != null) {
            return mac;
        }

        mac = runAwkCommand(LINUX_HWADDR_COMMAND);
        if (mac != null) {
            return mac;
        }

        mac = runAwkCommand(ETH0_COMMAND);
        if (mac != null) {
            return mac;
        }

        mac = runAwkCommand(WLAN0_COMMAND);
        if (mac != null) {
            return mac;
        }

        HeadwayLogger
                .severe("Cannot get MAC address for Linux, using alternatives");
        return mac;
    }

    private String runAwkCommand(String command[]) {
        try {
            Process p = Runtime.getRuntime().exec(command);

            BufferedReader br = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));

            // Only the first output line is used, so when a command matches several interfaces the
            // first one listed wins.
            String output = br.readLine();

            br.close();

            if (output != null) {
                // Quotes are removed before trimming, so "\"ABC123\"" becomes ABC123. A line that
                // ends up empty is reported as null.
                output = output.replaceAll("\"", "");
                output = output.trim();

                if (output.equals("")) {
                    HeadwayLogger
                            .info("getMacOSAWKedOutput failed as empty string was retutned");
                    output = null;
                }
            } else {
                HeadwayLogger
                        .info("getMacOSAWKedOutput failed as null was returned");
            }

            return output;

        } catch (Exception e) {
            HeadwayLogger.info(
                    "getMacOSAWKedOutput failed with " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
        }
        return null;
    }

    public String getMacOsSerial() {
        // The command runs only on Mac OS X and only while the sentinel is still cached. On other
        // systems the sentinel text itself is returned, and serialNumber checks hasSerialSource
        // before calling this.
        if (isMacOsX() && cachedMacOsSerial.equals("not set yet")) {
            cachedMacOsSerial = runAwkCommand(MAC_OS_SERIAL_COMMAND);
        }

        return cachedMacOsSerial;
    }

    public String getMacAddress() {
        String address = null;
        try {
            InetAddress ip = null;
            NetworkInterface network;

            // Only the interface bound to the address the local host name resolves to is
            // consulted. If no interface has that address, null is returned.
            ip = InetAddress.getLocalHost();

            network = NetworkInterface.getByInetAddress(ip);
            if (network == null) {
                return null;
            }
            byte[] mac = network.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return null;
            }

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < mac.length; i++) {
                // Each byte becomes two upper-case hex digits, with a colon between bytes, so
                // {0x00, 0x1A, (byte) 0xAB} gives "00:1A:AB". Negative bytes are shown as their
                // unsigned value.
                sb.append(String.format("%02X%s", mac[i],
                        (i < mac.length - 1) ? ":" : ""));
            }

            address = sb.toString();

        } catch (UnknownHostException e) {
            // Every exception is printed to standard error and leaves the address null.
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address;
    }

    public String[] getMacAddresses() {
        // The lookup runs only while the sentinel array is cached. Mac OS X gets at most one
        // address from en0; other systems get every physical address line from ipconfig, which
        // outside Windows is an empty array.
        if (cachedMacAddresses != null && cachedMacAddresses.length == 1
                && cachedMacAddresses[0] != null
                && cachedMacAddresses[0].equals("not set yet")) {
            if (isMacOsX()) {
                String hwAddress = runAwkCommand(MAC_OS_EN0_COMMAND);
                if (hwAddress != null) {
                    cachedMacAddresses = new String[] { hwAddress };
                } else {
                    cachedMacAddresses = null;
                }
            } else {
                cachedMacAddresses = findIpconfigMatches(macAddressPattern);
            }
        }

        return cachedMacAddresses;
    }

    public String[] getHostNames() {
        return findIpconfigMatches(hostNamePattern);
    }

    public String[] getIpAddresses() {
        return findIpconfigMatches(ipAddressPattern);
    }

    //--------------------------------------------------------------------
    // Machine identity sources read by MachineId
    //--------------------------------------------------------------------

    public static Environment instance() {
        return instance;
    }

    /** True where the machine reports a serial number (Mac OS X). */
    public boolean hasSerialSource() {
        return isMacOsX();
    }

    public String serialNumber() {
        // Blank serial output is turned into null here.
        return hasSerialSource() ? trimToNull(getMacOsSerial()) : null;
    }

    /** The hardware addresses identifying this machine; never null. */
    public String[] addresses() {
        // Windows and Mac OS X use the cached command-based list; other systems enumerate
        // interfaces through java.net on each call. A null result becomes an empty array.
        String[] a = isWindows() || isMacOsX() ? getMacAddresses() : macAddresses();
        return a != null ? a : new String[0];
    }

    public String hostAddress() {
        return getIpAddress();
    }

    public String fallbackAddress() {
        String[] local = getLocalAddresses();
        // Returns the first local IPv4 address, whose choice depends on set order, or the short
        // host name when there is none.
        return local.length > 0 ? local[0] : getHostName();
    }

    public String hostName() {
        return getHostName();
    }

    public String volumeName() {
        // Null off Windows, and also when the volume command fails or prints no token containing a
        // dash.
        return isWindows() ? trimToNull(getWinVolumeString()) : null;
    }

    public String networkAddress() {
        return getIpAddress();
    }

    /** Hardware addresses of all network interfaces, as "00:1A:AB:..."; never null. */
    public String[] macAddresses() {
        // A list keeps interfaces in enumeration order while contains() drops repeated addresses.
        // Interfaces with no hardware address are skipped.
        List result = new ArrayList();
        try {
            Enumeration nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs != null && nifs.hasMoreElements()) {
                byte[] mac = ((NetworkInterface) nifs.nextElement()).getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mac.length; i++) {
                        // Uses the same formatting as getMacAddress: bytes 0x00, 0x1A, 0xAB give
                        // "00:1A:AB".
                        sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? ":" : ""));
                    }
                    if (!result.contains(sb.toString())) {
                        result.add(sb.toString());
                    }
                }
            }
        } catch (SocketException e) {
            // A failure part way through keeps the addresses found so far.
            HeadwayLogger.info("Listing hardware addresses failed with " + e.getMessage());
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /** IPv6 addresses of all network interfaces, leaving out loopback; never null. */
    public String[] ipv6Addresses() {
        List result = new ArrayList();
        try {
            Enumeration nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs != null && nifs.hasMoreElements()) {
                Enumeration addrs = ((NetworkInterface) nifs.nextElement()).getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = (InetAddress) addrs.nextElement();
                    // Unlike getLocalAddresses, addresses appearing on several interfaces are not
                    // de-duplicated here.
                    if (addr instanceof java.net.Inet6Address && !addr.isLoopbackAddress()) {
                        result.add(addr.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            HeadwayLogger.info("Listing IPv6 addresses failed with " + e.getMessage());
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    public boolean hasHardwareId() {
        // Checks only that the file is readable; its content is not read.
        return new java.io.File("/sys/class/dmi/id/product_uuid").canRead();
    }

    public boolean hasCpuId() {
        return new java.io.File("/proc/cpuinfo").canRead();
    }

    /** The processor's model name, with family, model and stepping when detailed; or null. */
    public String cpuId(boolean detailed) {
        // Lines have the form "key : value". The first line without a colon after a model name has
        // been found, the blank line closing the first processor block, ends the scan.
        List lines = readLines("/proc/cpuinfo");
        String name = null;
        StringBuilder details = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            int colon = line.indexOf(':');
            if (colon < 0) {
                if (name != null) {
                    break; // first processor only
                }
                continue;
            }
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            // Only the first model name counts. The key "model" is matched exactly, so it never
            // collides with "model name".
            if (key.equals("model name") && name == null) {
                name = value;
            } else if (detailed && (key.equals("cpu family") || key.equals("model") || key.equals("stepping"))) {
                // Example: model name "Example CPU", cpu family 6, model 158 and stepping 10 give
                // "Example CPU/6/158/10". Details follow file order, and without a model name the
                // result is null.
                details.append('/').append(value);
            }
        }
        return name == null ? null : name + details;
    }

    /** The key identity of this machine: its processor id without details. */
    public String licenseKey() {
        // Equals cpuId(false), just the model name, so machines with the same processor model give
        // the same value.
        return cpuId(false);
    }

    public String diskId() {
        String[] ids = diskIds();
        // Returns the first disk UUID in name order, or null when none are listed.
        return ids.length > 0 ? ids[0] : null;
    }

    /** The file system UUIDs of this machine's disks, in name order; never null. */
    public String[] diskIds() {
        // File.list returns null when the directory is missing or cannot be listed, and that
        // becomes an empty array. The names are sorted in place by string order.
        String[] names = new java.io.File("/dev/disk/by-uuid").list();
        if (names == null) {
            return new String[0];
        }
        java.util.Arrays.sort(names);
        return names;
    }

    /** The operating system's machine id, or null. */
    public String platformId() {
        List lines = readLines("/etc/machine-id");
        // Only the first line is used. A missing, unreadable or empty file, or a blank first line,
        // gives null.
        return lines.isEmpty() ? null : trimToNull((String) lines.get(0));
    }

    private List readLines(String path) {
        // A missing or unreadable file yields an empty list. A read error keeps the lines read
        // before it, and the reader is closed either way.
        List lines = new ArrayList();
        java.io.File f = new java.io.File(path);
        if (f.canRead()) {
            try (BufferedReader in = new BufferedReader(new java.io.FileReader(f))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (java.io.IOException e) {
                HeadwayLogger.info("Reading " + path + " failed with " + e.getMessage());
            }
        }
        return lines;
    }
}

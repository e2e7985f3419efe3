/*
 * Holds a three-part version whose order, equality and hash use only the numbers, while toString
 * also shows the suffix. parse turns free text into one and keeps any unread tail as the suffix.
 */
package com.miretra.widgets.filechooser;

/**
 * A version number major.minor.build with an optional suffix (e.g. "-beta"); versions compare by
 * their numbers.
 */
public class Version implements Comparable<Version> {

    private final int major;
    private final int minor;
    private final int build;
    private final String suffix;

    public Version(int major, int minor, int build, String suffix) {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.suffix = suffix;
    }

    public Version(int major, int minor, int build) {
        this(major, minor, build, null);
    }

    /**
     * Reads "1.8.0_292", "17.0.2" or "4.1.5382-beta". Missing parts are 0; with strict set, text
     * that does not start with a number is refused, otherwise it reads as 0.0.0.
     */
    public static Version parse(String text, boolean strict) {
        // Splits on dot, underscore, hyphen, plus or space into at most four parts, so
        // "4.1.5382-beta" gives 4, 1, 5382 and "beta".
        String[] parts = text == null ? new String[0] : text.trim().split("[._\\-+ ]", 4);
        int[] nums = new int[3];
        int n = 0;
        for (; n < parts.length && n < 3; n++) {
            // Keeps only the leading digits, so "5382beta" reads 5382; a part too large for an int
            // makes parseInt throw NumberFormatException.
            String digits = parts[n].replaceAll("[^0-9].*$", "");
            if (digits.length() == 0) {
                break;
            }
            nums[n] = Integer.parseInt(digits);
        }
        if (n == 0 && strict) {
            throw new IllegalArgumentException("Not a version: " + text);
        }
        String rest = null;
        int used = 0;
        for (int i = 0; i < n; i++) {
            // Counts each read part plus its separator, and the suffix starts one character back
            // to keep its separator: "4.1.5382-beta" gives used 9 and suffix "-beta".
            used += parts[i].length() + 1;
        }
        // Non-strict text with no number, such as "abc", keeps all of it: 0.0.0 with suffix "abc".
        if (text != null && used < text.trim().length()) {
            rest = text.trim().substring(Math.max(0, used - 1));
        }
        return new Version(nums[0], nums[1], nums[2], rest);
    }

    /** "major.minor", e.g. "4.1". */
    public String getNumber() {
        return major + "." + minor;
    }

    public int getBuild() {
        return build;
    }

    public String getBuildId() {
        return String.valueOf(build);
    }

    /** The whole version as text, e.g. "4.1.5382". */
    public String getValue() {
        return toString();
    }

    public String getSuffix() {
        return suffix;
    }

    public int compareTo(Version o) {
        if (major != o.major) {
            return Integer.compare(major, o.major);
        }
        if (minor != o.minor) {
            return Integer.compare(minor, o.minor);
        }
        return Integer.compare(build, o.build);
    }

    @Override
    public boolean equals(Object o) {
        // Suffixes are ignored, so 4.1.5382-beta equals 4.1.5382, and hashCode likewise uses only
        // the three numbers.
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        return (major * 31 + minor) * 31 + build;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + build + (suffix != null ? suffix : "");
    }
}

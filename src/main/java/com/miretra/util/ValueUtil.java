package com.miretra.util;

/**
 * Small values packed into an int: field i takes the four bits starting at bit 4*i, so eight
 * fields of 0..15 fit. Also lenient number parsing.
 */
public final class ValueUtil {
    private static final int WIDTH = 4;
    private static final int MASK = (1 << WIDTH) - 1;

    private ValueUtil() {
    }

    public static int getBits(int flags, int index) {
        // Index must be 0..7. >>> keeps field 7 in 0..15 even when its top bit is the sign bit.
        // For 0xA00, index 2 gives 10.
        return (flags >>> (index * WIDTH)) & MASK;
    }

    public static int extract(int flags, int index) {
        return getBits(flags, index);
    }

    public static int setBits(int flags, int index, int value) {
        int shift = index * WIDTH;
        // Only the low four bits of value are kept, so 18 is stored as 2. The other fields are
        // left as they were.
        return (flags & ~(MASK << shift)) | ((value & MASK) << shift);
    }

    /** Sets the field from a number, or from text holding one; anything else counts as 0. */
    public static int setField(int flags, int index, Object value) {
        // intValue truncates, so 3.9 stores 3; null and unparsable text store 0.
        int v = value instanceof Number ? ((Number) value).intValue() : toInt(value == null ? null : value.toString(), 0);
        return setBits(flags, index, v);
    }

    /** The number in the text, or the default when there is none. */
    public static int toInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are allowed: " 12 " gives 12, but "12.5" gives the default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}

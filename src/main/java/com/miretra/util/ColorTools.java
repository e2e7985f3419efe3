package com.miretra.util;

import java.awt.Color;

/** Colour arithmetic and colour text. */
public final class ColorTools {

    private ColorTools() {
    }

    /** Moves the colour towards black by the fraction (0 leaves it, 1 gives black). */
    public static Color darken(Color c, float fraction) {
        // The fraction is clamped to 0..1 first. Example: red 200 darkened by 0.25 gives round(200
        // * 0.75) = 150. Alpha is kept.
        float f = 1f - clamp(fraction);
        return new Color(Math.round(c.getRed() * f), Math.round(c.getGreen() * f), Math.round(c.getBlue() * f), c.getAlpha());
    }

    /** Moves the colour towards white by the fraction (0 leaves it, 1 gives white). */
    public static Color fade(Color c, float fraction) {
        float f = clamp(fraction);
        // Example: red 100 faded by 0.5 gives 100 + round(155 * 0.5) = 178.
        return new Color(c.getRed() + Math.round((255 - c.getRed()) * f), c.getGreen() + Math.round((255 - c.getGreen()) * f),
                c.getBlue() + Math.round((255 - c.getBlue()) * f), c.getAlpha());
    }

    /** Adds the amounts to the red, green and blue parts, kept within 0..255. */
    public static Color offset(Color c, int red, int green, int blue) {
        // Each part is clamped, so 250 + 10 gives 255 and 5 - 10 gives 0; alpha is kept.
        return new Color(channel(c.getRed() + red), channel(c.getGreen() + green), channel(c.getBlue() + blue), c.getAlpha());
    }

    /** Reads "#RRGGBB", "RRGGBB" or "r,g,b". */
    public static Color parseColor(String s) {
        String t = s.trim();
        if (t.indexOf(',') >= 0) {
            // Spaces around the commas are allowed; parts after the third are ignored.
            String[] p = t.split("\\s*,\\s*");
            return new Color(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        }
        // The text is read as base 16, so "#FF8000" gives red 255, green 128, blue 0, fully
        // opaque.
        return new Color(Integer.parseInt(t.startsWith("#") ? t.substring(1) : t, 16));
    }

    /** The colour as "#RRGGBB". */
    public static String toHex(Color c) {
        // Two uppercase hex digits per part; alpha is not written.
        return String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }

    private static int channel(int v) {
        return Math.max(0, Math.min(255, v));
    }
}

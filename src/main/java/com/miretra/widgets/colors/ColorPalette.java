package com.miretra.widgets.colors;

import java.awt.Color;

/**
 * The application's named colours. Arrays hold a strong colour at index 0 and its light
 * companion at index 1; the edge colour pairs are (one-way, two-way).
 */
public final class ColorPalette {

    /** Highlight (e.g. new or chosen items): deep red and a pale red. */
    public static final Color[] COLORS = {new Color(192, 0, 0), new Color(255, 214, 214)};

    /** The same highlight colours under their older name. */
    public static final Color[] colors = COLORS;

    /** Accent for labels: dark blue and pale blue. */
    public static final Color[] ACCENT_COLORS = {new Color(0, 0, 160), new Color(214, 224, 255)};

    /** Secondary text: grey and light grey. */
    public static final Color[] TEXT_COLORS = {new Color(128, 128, 128), new Color(200, 200, 200)};

    /** Fill for items shown in a special mode: pale yellow and a deeper yellow. */
    public static final Color[] MODE_COLORS = {new Color(255, 255, 204), new Color(255, 230, 128)};

    /** Light, dark and soft fills; each entry 1 is the fill itself. */
    public static final Color[] LIGHT_COLORS = {new Color(230, 230, 230), new Color(245, 245, 245)};
    /**
     * Same layout as LIGHT_COLORS: index 1 is the fill.
     */
    public static final Color[] DARK_COLORS = {new Color(64, 64, 64), new Color(96, 96, 96)};
    public static final Color[] SOFT_COLORS = {new Color(204, 221, 238), new Color(221, 235, 247)};

    /**
     * Same two-entry layout as COLORS: a strong colour, then a light one.
     */
    public static final Color[] highlightColors = {new Color(128, 0, 0), new Color(255, 190, 190)};

    /** Edge colours: (one-way, two-way). */
    public static final Color[] hierarchyColors = {new Color(160, 160, 160), new Color(110, 110, 110)};
    /**
     * Index 0 is for one-way edges, index 1 for two-way edges.
     */
    public static final Color[] withinColors = {new Color(70, 110, 200), new Color(30, 60, 150)};
    public static final Color[] structureColors = {Color.BLACK, new Color(128, 0, 128)};

    /** Edges that break the rules. */
    public static final Color otherColor = new Color(220, 0, 0);

    /**
     * A single colour, not a pair.
     */
    public static final Color selectionColor = new Color(51, 153, 255);

    /** Items affected by a change: orange and pale orange. */
    public static final Color[] impactColors = {new Color(255, 148, 84), new Color(255, 220, 190)};

    /**
     * The constructor is private, so the class serves only to hold its constants.
     */
    private ColorPalette() {
    }
}

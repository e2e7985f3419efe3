package com.miretra.widgets;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Shared fonts for labels: the look and feel's label font and a bold variant for emphasis.
 */
public final class Fonts {

    /**
     * Falls back to plain 12-point Dialog when the look and feel has no label font. Read once at
     * class load, so a later look-and-feel change is not seen.
     */
    public static final Font DEFAULT_FONT = UIManager.getFont("Label.font") != null
            ? UIManager.getFont("Label.font") : new Font(Font.DIALOG, Font.PLAIN, 12);

    /**
     * Same family and size as DEFAULT_FONT.
     */
    public static final Font EMPHASIS_FONT = DEFAULT_FONT.deriveFont(Font.BOLD);

    private Fonts() {
    }
}

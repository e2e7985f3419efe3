package com.miretra.seaview.pages;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** A plain icon and, built on demand and kept, its variants overlaid with a state marker. */
public class CachedIcon {

    private final ImageIcon plain;
    private final Image overlay;
    /**
     * Built icons by state. State 0 is never stored, since it is the plain icon.
     */
    private final Map states = new HashMap();

    public CachedIcon(ImageIcon plain, Image overlay) {
        this.plain = plain;
        this.overlay = overlay;
    }

    public Icon getPlainIcon() {
        return plain;
    }

    /** The icon for a state; state 0 is the plain icon, others carry the overlay. */
    public Icon getStateIcon(int state) {
        // Without a plain icon or an overlay nothing is built, and every state gets the plain
        // icon, which may be null.
        if (state == 0 || plain == null || overlay == null)
            return plain;
        Integer key = Integer.valueOf(state);
        Icon icon = (Icon) states.get(key);
        if (icon == null) {
            // Every non-zero state gets the same overlay, but each is built and kept separately.
            int w = plain.getIconWidth(), h = plain.getIconHeight();
            // At least 1x1, because BufferedImage rejects a zero size. The overlay is scaled to
            // the icon's size.
            BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.drawImage(plain.getImage(), 0, 0, null);
            g.drawImage(overlay, 0, 0, w, h, null);
            g.dispose();
            icon = new ImageIcon(img);
            states.put(key, icon);
        }
        return icon;
    }
}

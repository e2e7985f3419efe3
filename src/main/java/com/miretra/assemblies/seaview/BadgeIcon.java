package com.miretra.assemblies.seaview;

import com.miretra.foundation.model.HiNode;
import com.miretra.util.key.Keyed;
import com.miretra.widgets.icons.IconFactory;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * <p>Title: BadgeIcon</p>
 *
 * <p>Description: A composite icon, showing presence of various flags, and the
 * child icon. Used to show the error/missing/tagged/pinned status of project
 * nodes.</p>
 */
public class BadgeIcon implements Icon, Keyed {

    /*
     * flag constants
     */

    public static final int ERROR_SOLID = 1;
    /**
     * Each flag is its own bit, so one int can hold one badge of each kind. For example,
     * ERROR_SOLID | TAGGED_FADED = 1 + 32 = 33.
     */
    public static final int ERROR_FADED = 2;

    public static final int MISSING_SOLID = 4;
    public static final int MISSING_FADED = 8;

    public static final int TAGGED_SOLID = 16;
    public static final int TAGGED_FADED = 32;

    public static final int PINNED_SOLID = 64;
    public static final int PINNED_FADED = 128;

    private static final int ICON_WIDTH = 21, ICON_HEIGHT = 16;

    /**
     * Computes the badge flags from the node's error, missing and tagged states.
     */
    public static int flagsFor(HiNode node) {
        int flags = 0;
        flags = combineFlags(node, 1, flags, ERROR_SOLID, ERROR_FADED);
        // Missing is only looked at when no error flag was set, so flagsFor never sets both error
        // and missing. Pinned flags are never set here.
        if (flags == 0) {
            flags = combineFlags(node, 0, flags, MISSING_SOLID, MISSING_FADED);
        }
        // Tagged is combined whatever error or missing gave. For example, error state 1 with
        // tagged state 3 yields 1 | 32 = 33.
        flags = combineFlags(node, 2, flags, TAGGED_SOLID, TAGGED_FADED);
        return flags;
    }

    /**
     * A state of 1 adds the solid flag, a state of 3 the faded one.
     */
    private static int combineFlags(HiNode node, int attribute, int flags, int solid, int faded) {
        int state = node.getState(attribute);
        // Any state other than 1 or 3 leaves the flags unchanged.
        if (state == 1) {
            flags = flags | solid;
        } else if (state == 3) {
            flags = flags | faded;
        }
        return flags;
    }

    /**
     * caching of badge images
     */
    private static Image errorImage, missingImage, taggedImage, pinnedImage;

    /**
     * set up class state
     */
    public BadgeIcon(ImageIcon childIcon, int flags, IconFactory lf) {

        this.baseIcon = childIcon;
        this.flags = flags;

        // The badge images are static and loaded once, on the first construction, through that
        // instance's factory. Factories passed to later instances are not used for them.
        if (errorImage == null) {

            errorImage = lf.loaderFor("error.gif").load(false).getImage();
            missingImage = lf.loaderFor("missing.gif").load(false).getImage();
            taggedImage = lf.loaderFor("tagged.gif").load(false).getImage();
            pinnedImage = lf.loaderFor("pinned.gif").load(false).getImage();

        }

    }

    /**
     * Caching key for this icon
     * @see com.miretra.util.key.Keyed#getKey()
     */
    public final Object getKey() {
        // The icon is its own key, so cache lookups depend on equals and hashCode below.
        return this;
    }

    /**
     * equals implementation (needed for caching).
     *
     */
    @Override
    public final boolean equals(Object o) {

        if ((o != null) && (o instanceof BadgeIcon)) {
            final BadgeIcon other = (BadgeIcon) o;
            // Two badge icons are equal when the flags and the child icon both match.
            return (flags == other.flags) && baseIcon.equals(other.baseIcon);
        } else {
            return false;
        }
    }

    /**
     * hashcode implementation (needed for caching).
     *
     */
    @Override
    public final int hashCode() {
        // Adding 1 keeps flags 0 from zeroing every hash. For example, a child hash of 10 with
        // flags 33 gives 340.
        return baseIcon.hashCode() * (flags + 1);
    }

    /**
     * Displayed width (21px).
     */
    public final int getIconWidth() {
        return ICON_WIDTH;
    }

    /**
     * Displayed height (16px).
     */
    public final int getIconHeight() {
        return ICON_HEIGHT;
    }

    /**
     * The drawing call for badge icons.
     *
     */
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Icon ic = c.isEnabled() ? getEnabledIcon() : getDisabledIcon();
        ic.paintIcon(c, g, x, y);
    }

    // The instance of the child ImageIcon - set in the constructor
    private final ImageIcon baseIcon;

    // The badge flags - set in the constructor
    private final int flags;

    // The cached composed icon
    private ImageIcon enabledIcon;

    // The caching icon for disabled display
    private Icon disabledIcon;

    /**
     * Compose the icon for display at full brightness.
     *
     */
    public final ImageIcon getEnabledIcon() {

        if (enabledIcon == null) {

            // ARGB, so the parts not painted stay transparent.
            BufferedImage bimage = new BufferedImage(ICON_WIDTH, ICON_HEIGHT, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bimage.createGraphics();

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            if (baseIcon != null) {
                // The child is drawn 5px to the right, so the badges at x=0 overlap only its left
                // edge.
                g.drawImage(baseIcon.getImage(), 5, 0, null);
            }

            if (flags > 0) {

                // Error wins over missing, and solid wins over faded. At most one of the four is
                // drawn top left.
                if ((flags & ERROR_SOLID) != 0) {
                    drawBadge(g, errorImage, 0, 0, 1.0F);
                } else if ((flags & ERROR_FADED) != 0) {
                    drawBadge(g, errorImage, 0, 0, 0.5F);
                } else if ((flags & MISSING_SOLID) != 0) {
                    drawBadge(g, missingImage, 0, 0, 1.0F);
                } else if ((flags & MISSING_FADED) != 0) {
                    drawBadge(g, missingImage, 0, 0, 0.5F);
                }
                // Tagged goes bottom left at (0,8) and pinned bottom right at (12,8). Each is
                // independent of the others.
                if ((flags & TAGGED_SOLID) != 0) {
                    drawBadge(g, taggedImage, 0, 8, 1.0F);
                } else if ((flags & TAGGED_FADED) != 0) {
                    drawBadge(g, taggedImage, 0, 8, 0.5F);
                }
                if ((flags & PINNED_SOLID) != 0) {
                    drawBadge(g, pinnedImage, 12, 8, 1.0F);
                } else if ((flags & PINNED_FADED) != 0) {
                    drawBadge(g, pinnedImage, 12, 8, 0.5F);
                }

            }
            // This is composed only once. Flags and child are final, so the cached image stays
            // valid.
            enabledIcon = new ImageIcon(bimage);
        }

        return enabledIcon;
    }

    /**
     * Draws a badge onto a graphic at a given alpha
     *
     * @param g the Graphics2D in which the badge is to be drawn
     * @param badge the Image of the badge to be drawn
     * @param x the x location to draw the top left corner of the badge
     * @param y the y location to draw the top left corner of the badge
     * @param alpha a float between 0 and 1 indicating the opacity with which the badge is to be drawn
     */
    private void drawBadge(Graphics2D g, Image badge, int x, int y, float alpha) {
        // now set the alpha
        g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, alpha));

        // The composite stays set on g after this call, so every badge sets its own alpha first.
        // The child is drawn before any composite is set.
        g.drawImage(badge, x, y, null);
    }

    /**
     * Compose the icon for disabled display.
     *
     */
    public final Icon getDisabledIcon() {
        if (disabledIcon == null) {
            // A button works out the greyed version of the enabled icon. The result is cached like
            // the enabled one.
            JButton jb = new JButton(getEnabledIcon());
            disabledIcon = jb.getDisabledIcon();
        }
        return disabledIcon;
    }

}

/*
 * Static Swing helpers for picking the look and feel, making a line border, sizing and centering
 * windows, finding a component's frame or window, and capping UI font sizes. setLookAndFeel tries
 * the requested look and feel first and returns on success. Otherwise it may try a fixed chain of
 * defaults. init combines the default look and feel with the font cap.
 */
package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cli.CommandLine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

public class DialogUtils {

    /**
     * Sets the l&f to the best default available
     */
    public static void setDefaultLookAndFeel() {
        setLookAndFeel((String) null);
    }

    /**
     * Sets the l&f as specified by the "laf" option or by the best default
     * available, if none specified
     */
    public static void applyLookAndFeel(CommandLine args) {
        setLookAndFeel(args.getOption("laf"));
    }

    public static void setLookAndFeel(String config) {

        // "metal" and "system", in any case, select the cross-platform or the platform look and
        // feel, and any other non-null string is taken as a class name. A failure only logs a
        // warning and falls through to the default chain, as does null.
        if ("metal".equalsIgnoreCase(config)) {
            try {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                logInfo("Using Metal l&f");
                return;
            } catch (Exception ex1) {
                logWarning("Failed to set Metal l&f");
            }

        } else if ("system".equalsIgnoreCase(config)) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                logInfo("Using System l&f");
                return;
            } catch (Exception ex1) {
                logWarning("Failed to set System l&f");
            }

        } else if (config != null) {
            try {
                UIManager.setLookAndFeel(config);
                logInfo("Using custom l&f: " + config);
                return;
            } catch (Exception ex1) {
                logWarning("Failed to set custom l&f " + config);
            }
        }

        // Runs the fallback chain only when this test sees the cross-platform look and feel as
        // current; otherwise the current one is kept.
        if (UIManager.getLookAndFeel().getClass().getName() ==
                UIManager.getCrossPlatformLookAndFeelClassName()) {

            try {
                // Each step runs only if the previous one threw, so the first look and feel that
                // loads wins and the later ones are not tried.
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                logInfo("Defaulting to Windows l&f");

            } catch (Exception ex) {
                try {
                    UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
                    logInfo("Defaulting to Aqua l&f");

                } catch (Exception ex1) {
                    try {
                        UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticLookAndFeel");
                        logInfo("Defaulting to Plastic l&f");

                    } catch (Exception ex2) {
                        //we'll have to make do with whatever's there - and probably be content
                        //with the default l&f ...
                        logWarning("Predefined l&fs unavailable - have to use default ;-(");
                    }
                }
            }
        }

        logInfo("Using l&f: " + UIManager.getSystemLookAndFeelClassName());
    }

    private static void logWarning(String text) {
        HeadwayLogger.warning("[Look&Feel] " + text);

    }

    private static void logInfo(String text) {
        HeadwayLogger.info("[Look&Feel] ");
        HeadwayLogger.info(text);
    }

    public static Border createDefaultBorder() {
        return createBorder(1);
    }

    public static Border createBorder(int i) {
        // Draws a line of one fixed colour, i pixels thick.
        return BorderFactory.createLineBorder(new Color(127, 157, 185), i);
    }

    public static void setRelativeSize(Window w,
                                       double ratioX,
                                       double ratioY) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        // Sizes the window from screen fractions and then centers it: on a 1920x1080 screen,
        // ratios 0.5 and 0.5 give 960x540 at (480, 270).
        int x = (int) (screen.width * ratioX);
        int y = (int) (screen.height * ratioY);

        w.setSize(new Dimension(x, y));

        centerWindow(w);
    }

    public static void sizeToScreenFraction(Window w, double ratioX, double ratioY) {
        setRelativeSize(w, ratioX, ratioY);
    }

    public static void centerWindow(Window w) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        // Uses the window's current size, so the window must be sized first; a 400x300 window on a
        // 1920x1080 screen goes to (760, 390).
        w.setLocation(screen.width / 2 - w.getWidth() / 2,
                screen.height / 2 - w.getHeight() / 2);
    }

    public static Frame getParentFrame(Component c) {
        // Walks the component parent chain and returns the first Frame, or null. Unlike getFrame,
        // this does not reach a dialog's owner frame.
        if (c == null)
            return null;
        else if (c instanceof Frame)
            return (Frame) c;
        else
            return getParentFrame(c.getParent());
    }

    /**
     * The frame that owns c: c itself, or the first frame up its window and owner chain; null if none.
     */
    public static Frame getFrame(Component c) {
        Window w = findWindow(c);
        // Climbs owners from the containing window, so a component inside a dialog yields the
        // frame that owns the dialog.
        while (w != null && !(w instanceof Frame))
            w = w.getOwner();
        return (Frame) w;
    }

    /**
     * The window c is, or lies in; null if c is null or not in a window.
     */
    public static Window findWindow(Component c) {
        return c == null || c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
    }

    /**
     * Centers a dialog over its owner, or on the screen when it has no visible owner.
     */
    public static void positionDialog(Window w) {
        Window owner = w.getOwner();
        // An owner that is missing or not showing falls back to centering on the screen.
        if (owner != null && owner.isShowing())
            w.setLocationRelativeTo(owner);
        else
            centerWindow(w);
    }

    public static void centerOnScreen(Window w) {
        centerWindow(w);
    }

    /**
     * Sets up the look and feel for a dialog run on its own.
     */
    public static void init() {
        setDefaultLookAndFeel();
        // Runs after the look and feel is set, so the cap applies to that look and feel's fonts.
        limitFontSizes();
    }

    /**
     * Limits all fonts to 11 pts
     */
    public static void limitFontSizes() {
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            // Only FontUIResource values are touched. Any font above 11 points becomes a plain
            // 11-point font and loses bold or italic, while smaller fonts keep their style.
            if (value instanceof FontUIResource) {
                FontUIResource f = (FontUIResource) value;
                if (f.getSize() > 11)
                    UIManager.put(key, f.deriveFont(Font.PLAIN, 11.0F));
            }
        }
    }

}

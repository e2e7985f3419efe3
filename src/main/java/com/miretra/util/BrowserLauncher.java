/*
 * Opens a link through java.awt.Desktop, sending mailto addresses to the mail program and others
 * to the browser. When the desktop lacks the needed action or any step throws, such as on a
 * malformed URI, the address is shown in a dialog instead, after logging any exception.
 */
package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

/** Opens a link in the user's web browser or mail program; if it cannot, shows the link. */
public final class BrowserLauncher {

    private BrowserLauncher() {
    }

    public static void open(Component parent, String url) {
        try {
            URI uri = new URI(url);
            Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
            if (desktop != null && "mailto".equalsIgnoreCase(uri.getScheme()) && desktop.isSupported(Desktop.Action.MAIL)) {
                desktop.mail(uri);
                return;
            }
            // A mailto link also reaches here when mail is unsupported, and then goes to the
            // browser.
            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(uri);
                return;
            }
        } catch (Exception e) {
            HeadwayLogger.warning("Could not open " + url + ": " + e.getMessage());
        }
        JOptionPane.showMessageDialog(parent, "Please open this address in your browser:\n" + url, "Open link",
                JOptionPane.INFORMATION_MESSAGE);
    }

    public static void openUrl(Component parent, String url) {
        open(parent, url);
    }
}

package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.awt.Desktop;
import java.io.File;

import javax.swing.JOptionPane;

/** Sends a file to the printer through the desktop's print command for its type. */
public final class FilePrinter {

    private FilePrinter() {
    }

    /** Prints the file; when the system cannot, tells the user. */
    public static void print(File file) {
        try {
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.PRINT)) {
                // Thrown so that an unsupported system takes the same log-and-message path as a
                // failed print.
                throw new UnsupportedOperationException("printing is not supported on this system");
            }
            Desktop.getDesktop().print(file);
        } catch (Exception e) {
            HeadwayLogger.warning("Could not print " + file + ": " + e.getMessage());
            // The message has no parent window.
            JOptionPane.showMessageDialog(null, "Could not print " + file.getName() + ": " + e.getMessage(), "Print",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}

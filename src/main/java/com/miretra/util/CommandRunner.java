package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JOptionPane;

/** Starts an external command the user configured; a failure to start is shown to the user. */
public final class CommandRunner {

    private CommandRunner() {
    }

    public static void run(Component parent, String command) {
        try {
            new ProcessBuilder(command.trim().split("\\s+")).inheritIO().start();
        } catch (IOException e) {
            HeadwayLogger.warning("Could not run " + command + ": " + e.getMessage());
            JOptionPane.showMessageDialog(parent, "Could not run\n" + command + "\n" + e.getMessage(), "Command failed",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}

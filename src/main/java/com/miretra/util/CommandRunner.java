package com.miretra.util;

import java.awt.Component;

/** Runs a command of the Help menu: the brand's addresses, opened in the user's browser (see BrowserLauncher). */
public final class CommandRunner {

    private CommandRunner() {
    }

    public static void run(Component parent, String command) {
        // The command text is opened as a link address as it stands.
        BrowserLauncher.open(parent, command);
    }
}

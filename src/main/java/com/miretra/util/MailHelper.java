package com.miretra.util;

import java.awt.Component;

/** Opens "mailto:" links in the user's mail program. */
public final class MailHelper {

    private MailHelper() {
    }

    public static void openUrl(Component parent, String mailto) {
        // Goes through BrowserLauncher, so the address is shown to the user when no program opens
        // it.
        BrowserLauncher.open(parent, mailto);
    }
}

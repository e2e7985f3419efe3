package com.miretra.util;

import java.awt.Component;

/** Opens a web address for the user. */
public final class UrlLauncher {

    private UrlLauncher() {
    }

    public static void open(Component parent, String url) {
        // Passes the parent and the address on unchanged to BrowserLauncher.
        BrowserLauncher.open(parent, url);
    }
}

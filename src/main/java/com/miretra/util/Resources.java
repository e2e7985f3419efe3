package com.miretra.util;

import java.util.ResourceBundle;

/** Message bundles of the user interface, named for a class's package. */
public final class Resources {

    private Resources() {
    }

    public static ResourceBundle getBundle(Class<?> owner, String name) {
        // A missing bundle gives one that answers each key with the key itself.
        return ResourceLoader.getBundle(owner, name);
    }
}

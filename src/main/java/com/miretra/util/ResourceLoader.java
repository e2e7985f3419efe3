package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads the message bundle named for a class's package. A missing bundle is logged and replaced by
 * one that answers every key with the key itself, so the program still shows something.
 */
public final class ResourceLoader {

    private ResourceLoader() {
    }

    public static ResourceBundle getBundle(Class<?> owner, String name) {
        // A class with no package uses the bare name.
        String base = owner.getPackage() == null ? name : owner.getPackage().getName() + "." + name;
        try {
            // Loaded through the owner's class loader, so the bundle is found next to the class.
            return ResourceBundle.getBundle(base, java.util.Locale.getDefault(), owner.getClassLoader());
        } catch (MissingResourceException e) {
            HeadwayLogger.warning("No message bundle " + base);
            return new ResourceBundle() {
                protected Object handleGetObject(String key) {
                    // Every key is answered with itself, so lookups never fail and the key shows
                    // instead.
                    return key;
                }

                public Enumeration<String> getKeys() {
                    // Lists no keys, although every lookup succeeds.
                    return Collections.emptyEnumeration();
                }
            };
        }
    }

    public static ResourceBundle loadBundle(Class<?> owner, String name) {
        // Same as getBundle.
        return getBundle(owner, name);
    }
}

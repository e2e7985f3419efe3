package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The vendor's public keys that licence signatures are checked against. They are read from the
 * X.509-encoded RSA key the distribution ships as the class path resource KEY_RESOURCE; without
 * it there are no keys and no licence verifies.
 */
public final class LicenseKeys {
    public static final String KEY_RESOURCE = "/license/vendor-key.der";

    /**
     * Loaded once on first use; later calls return the same keys, even when loading failed.
     */
    private static LicenseKeys defaultKeys = null;

    /**
     * Read-only, so callers of getKeys cannot add or remove keys.
     */
    private final List<PublicKey> keys;

    private LicenseKeys(List<PublicKey> keys) {
        this.keys = Collections.unmodifiableList(keys);
    }

    /**
     * Synchronized so that concurrent first calls read the resource only once.
     */
    public static synchronized LicenseKeys getDefault() {
        if (defaultKeys == null) {
            List<PublicKey> keys = new ArrayList<PublicKey>();
            // A missing resource leaves the key list empty, so every licence then fails
            // verification.
            try (InputStream in = LicenseKeys.class.getResourceAsStream(KEY_RESOURCE)) {
                if (in != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    in.transferTo(bytes);
                    keys.add(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes.toByteArray())));
                } else {
                    HeadwayLogger.warning("No licence verification key in this distribution (" + KEY_RESOURCE + ")");
                }
            } catch (Exception e) {
                // Errors are logged, not thrown; the empty list is still cached, so a bad key is
                // never retried.
                HeadwayLogger.warning("Could not read the licence verification key: " + e.getMessage());
            }
            defaultKeys = new LicenseKeys(keys);
        }
        return defaultKeys;
    }

    public List<PublicKey> getKeys() {
        return this.keys;
    }
}

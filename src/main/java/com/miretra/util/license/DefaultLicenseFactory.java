package com.miretra.util.license;

import com.miretra.util.props.DefaultProperties;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Reads licence files: properties plus a "signature" property holding the Base64 SHA256withRSA
 * signature of every other property, written as "name=value\n" in name order. A licence is
 * returned only when the signature verifies against one of the vendor keys.
 */
public class DefaultLicenseFactory {
    private final LicenseKeys keys;

    public DefaultLicenseFactory(LicenseKeys keys) {
        this.keys = keys;
    }

    public LicenseInfo read(InputStream in) throws IOException {
        Properties p = new Properties();
        p.load(in);
        // An unsigned licence is refused before any content is checked.
        String signature = p.getProperty("signature");
        if (signature == null) {
            throw new LicenseException("The licence is not signed");
        }
        StringBuilder content = new StringBuilder();
        DefaultProperties props = new DefaultProperties();
        // Sorting the names gives the signer's byte order whatever order the file lists them in.
        for (String name : new TreeSet<String>(p.stringPropertyNames())) {
            // The signature property is left out of the signed content.
            if (!name.equals("signature")) {
                // Each line is name=value then a newline; for a=1 and b=2 the signed text is
                // a=1\nb=2\n.
                content.append(name).append('=').append(p.getProperty(name)).append('\n');
                props.put(name, p.getProperty(name));
            }
        }
        // The content is signed as UTF-8, so non-ASCII values must be signed in that encoding.
        if (!verifies(content.toString().getBytes(StandardCharsets.UTF_8), signature)) {
            throw new LicenseException("The licence signature is not valid");
        }
        return new License(props);
    }

    private boolean verifies(byte[] content, String signature) {
        byte[] sig;
        try {
            // Surrounding whitespace is trimmed; text that is not Base64 fails verification
            // instead of throwing.
            sig = Base64.getDecoder().decode(signature.trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
        // With no keys nothing verifies; the first key that verifies wins.
        for (PublicKey key : this.keys.getKeys()) {
            try {
                // A fresh Signature for each key, so a key that fails leaves no state behind.
                Signature s = Signature.getInstance("SHA256withRSA");
                s.initVerify(key);
                s.update(content);
                if (s.verify(sig)) {
                    return true;
                }
            } catch (Exception e) {
                // this key cannot check the signature; try the next one
            }
        }
        return false;
    }
}

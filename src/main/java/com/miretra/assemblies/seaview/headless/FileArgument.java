package com.miretra.assemblies.seaview.headless;

import java.util.HashMap;
import java.util.Map;

/**
 * An operation argument naming a file, with optional overrides given after it as
 * "path;name=value;name=value".
 */
public class FileArgument {

    public final String key;
    public final String value;
    public final String path;
    public final Map overrides = new HashMap();

    public FileArgument(String key, String value) {
        this.key = key;
        this.value = value;
        String[] parts = value == null ? new String[] { null } : value.split(";");
        this.path = parts[0] == null || parts[0].trim().length() == 0 ? null : parts[0].trim();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0)
                overrides.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
        }
    }

    @Override
    public String toString() {
        return value;
    }
}

package com.miretra.util.props;

import com.miretra.util.config.PropertySource;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Editable settings that fall back to a source of defaults for names they do not set themselves.
 * Unlike PropertyMap, get returns null for a name that is not set.
 */
public class DefaultProperties extends PropertyMap implements PropertySource {
    private final PropertySource defaults;

    public DefaultProperties() {
        this(null);
    }

    public DefaultProperties(PropertySource defaults) {
        this.defaults = defaults;
    }

    @Override
    public String getProperty(String name) {
        String v = this.values.get(name);
        // Own value first; since put(null) removes a name, unset always falls through to the
        // defaults.
        return v != null || this.defaults == null ? v : this.defaults.getProperty(name);
    }

    /**
     * Returns null for an unset name, where PropertyMap.get throws.
     */
    @Override
    public String get(String name) {
        return getProperty(name);
    }

    @Override
    public String getString(String name) {
        return getProperty(name);
    }

    public String[] addresses() {
        String v = getProperty("addresses");
        // Splits on commas, semicolons or whitespace with spaces around them: "a, b;c d" gives a,
        // b, c, d.
        return v == null || v.trim().isEmpty() ? new String[0] : v.trim().split("\\s*[,;\\s]\\s*");
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String v = getProperty(name);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }

    public void setString(String name, String value) {
        put(name, value);
    }

    public void setValue(String name, Object value) {
        put(name, value);
    }

    public void setBoolean(String name, boolean value) {
        put(name, String.valueOf(value));
    }

    public void setInt(String name, int value) {
        put(name, String.valueOf(value));
    }

    /** Names set here or in the defaults. */
    public String[] keys() {
        Set<String> keys = new LinkedHashSet<String>(this.values.keySet());
        // Only defaults that are DefaultProperties add their names; another source serves values
        // but lists none.
        if (this.defaults instanceof DefaultProperties) {
            keys.addAll(Arrays.asList(((DefaultProperties) this.defaults).keys()));
        }
        return keys.toArray(new String[0]);
    }

    /** Replaces this object's own values with a copy of the other's. */
    public void copyFrom(DefaultProperties other) {
        // Only own values are copied; this object keeps its own defaults.
        this.values.clear();
        this.values.putAll(other.values);
    }

    /** True when both give the same value for every name either of them knows. */
    public boolean sameAs(DefaultProperties other) {
        if (other == null) {
            return false;
        }
        // Names from both sides, so a name known only to the other is compared too.
        Set<String> names = new LinkedHashSet<String>(Arrays.asList(keys()));
        names.addAll(Arrays.asList(other.keys()));
        for (String n : names) {
            if (!Objects.equals(getProperty(n), other.getProperty(n))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DefaultProperties && sameAs((DefaultProperties) other);
    }

    @Override
    public int hashCode() {
        return keys().length;
    }
}

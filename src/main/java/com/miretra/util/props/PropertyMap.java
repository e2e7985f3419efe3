package com.miretra.util.props;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named string values in insertion order, such as the attributes of an XML element. The
 * get/getString/getInt(name) lookups require the value; the others return null or a default.
 */
public class PropertyMap {
    protected final Map<String, String> values = new LinkedHashMap<String, String>();

    /** Stores the value's text; a null value removes the name. */
    public void put(String name, Object value) {
        // Removing on null means no stored value is ever null, so getProperty null means unset.
        if (value == null) {
            this.values.remove(name);
        } else {
            // Stores the value's text: an Integer 5 is kept as "5".
            this.values.put(name, String.valueOf(value));
        }
    }

    public String[] names() {
        return this.values.keySet().toArray(new String[0]);
    }

    /** The value, or null when the name is not set. */
    public String getProperty(String name) {
        return this.values.get(name);
    }

    public String find(String name) {
        return getProperty(name);
    }

    public String getAttribute(String name) {
        return getProperty(name);
    }

    public String getValue(String name) {
        return getProperty(name);
    }

    public String getOptionalString(String name) {
        return getProperty(name);
    }

    /** The value; throws PropertyException when the name is not set. */
    public String getString(String name) {
        String v = getProperty(name);
        if (v == null) {
            throw new PropertyException("Missing property '" + name + "'");
        }
        return v;
    }

    public String get(String name) {
        return getString(name);
    }

    /**
     * Throws when unset or not a number; spaces around it are allowed, so " 42 " gives 42.
     */
    public int getInt(String name) {
        String v = getString(name);
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new PropertyException("Property '" + name + "' is not a number: " + v);
        }
    }

    public int getInt(String name, int defaultValue) {
        // The default is used only when unset; a set but malformed value still throws.
        return getProperty(name) == null ? defaultValue : getInt(name);
    }

    public int getIntOrDefault(String name, int defaultValue) {
        return getInt(name, defaultValue);
    }
}

/*
 * A Keyed wrapper around one string, which can also be built from an int using its decimal text,
 * and which compares and hashes by that string.
 */
package com.miretra.util.key;

import com.miretra.util.Strings;

public class StringKey implements Keyed {
    public final String value;

    public StringKey(String value) {
        this.value = value;
    }

    public StringKey(int number) {
        this.value = String.valueOf(number);
    }

    public Object getKey() {
        return this.value;
    }

    public String toString() {
        return this.value;
    }

    public int hashCode() {
        return this.value.hashCode();
    }

    public boolean equals(Object other) {
        if (other == null || !(other instanceof StringKey)) {
            return false;
        }
        return Strings.equal(this.value, ((StringKey) other).value);
    }
}

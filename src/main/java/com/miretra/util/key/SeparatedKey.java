/*
 * A Keyed path string whose segments are split by a single separator character; getName gives the
 * last segment and getParent the prefix before the last separator. equals needs both the path and
 * the separator to match, while hashCode uses only the path, so equal keys always hash alike.
 */
package com.miretra.util.key;

public class SeparatedKey implements Keyed {
    final String path;
    final char separator;

    public SeparatedKey(String path, String separator) {
        this.path = path;
        // The string form accepts exactly one character: "/" becomes '/', while "" or "::" throws.
        if (separator.length() == 1) {
            this.separator = separator.charAt(0);
            return;
        }
        throw new IllegalArgumentException("The passed separator string '" + separator + " is illegal (can only be a single character)");
    }

    public SeparatedKey(String path, char separator) {
        this.path = path;
        this.separator = separator;
    }

    public Object getKey() {
        return this.path;
    }

    public String getName() {
        // For example, "a.b.c" with '.' gives "c"; a path with no separator is returned whole.
        int lastIndexOf = this.path.lastIndexOf(this.separator);
        return lastIndexOf == -1 ? this.path : this.path.substring(lastIndexOf + 1);
    }

    public SeparatedKey getParent() {
        // For example, "a.b.c" gives parent "a.b" with the same separator, and "a" gives null, so
        // a walk up through getParent ends after the top segment.
        int lastIndexOf = this.path.lastIndexOf(this.separator);
        if (lastIndexOf == -1) {
            return null;
        }
        return new SeparatedKey(this.path.substring(0, lastIndexOf), this.separator);
    }

    public String toString() {
        return this.path;
    }

    public int hashCode() {
        return this.path.hashCode();
    }

    public boolean equals(Object other) {
        if (other == null || !(other instanceof SeparatedKey)) {
            return false;
        }
        SeparatedKey separatedKey = (SeparatedKey) other;
        return this.path.equals(separatedKey.path) && this.separator == separatedKey.separator;
    }
}

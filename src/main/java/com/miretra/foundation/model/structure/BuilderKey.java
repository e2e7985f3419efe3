package com.miretra.foundation.model.structure;

/**
 * The key of a node made by a structure builder rather than read from the code base: the key of
 * the parent it was made under plus its name. Equal parent keys and names give equal keys.
 */
public class BuilderKey {

    public final Object parentKey;
    public final String name;

    public BuilderKey(Object parentKey, String name) {
        this.parentKey = parentKey;
        this.name = name;
    }

    public boolean equals(Object o) {
        // This uses getClass, not instanceof, so a PackageKey and a DynamicFolderKey with the same
        // parent and name are different keys.
        if (o == null || o.getClass() != getClass()) return false;
        BuilderKey k = (BuilderKey) o;
        // name must not be null; parentKey may be null, and two null parents match.
        return name.equals(k.name) && (parentKey == null ? k.parentKey == null : parentKey.equals(k.parentKey));
    }

    public int hashCode() {
        return name.hashCode() * 31 + (parentKey == null ? 0 : parentKey.hashCode());
    }

    public String toString() {
        // Prints as a path: parent "a" with name "b" gives "a/b".
        return parentKey == null ? name : parentKey + "/" + name;
    }
}

package com.miretra.foundation.model.structure;

/**
 * The key of a package node made by a structure builder.
 */
public class PackageKey extends BuilderKey {

    public PackageKey(Object parentKey, String name) {
        // Being its own class, it never equals another kind of key with the same parent and name.
        super(parentKey, name);
    }
}

package com.miretra.foundation.model.structure;

import com.miretra.foundation.structure.ExtensionSource;

/**
 * The key of an extension node; also gives the node its names.
 */
public class ExtensionKey extends BuilderKey implements ExtensionSource {

    public ExtensionKey(Object parentKey, String name) {
        super(parentKey, name);
    }

    public String getShortName() {
        return name;
    }

    public String getDefaultName() {
        // Qualified by the parent key path, while the short name is the name alone.
        return toString();
    }
}

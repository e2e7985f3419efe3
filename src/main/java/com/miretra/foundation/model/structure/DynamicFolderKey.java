package com.miretra.foundation.model.structure;

/**
 * The key of a folder a structure builder makes on the fly (not one the user created).
 */
public class DynamicFolderKey extends BuilderKey {

    public DynamicFolderKey(Object parentKey, String name) {
        // Being its own class, it never equals a plain BuilderKey with the same parent and name.
        super(parentKey, name);
    }
}

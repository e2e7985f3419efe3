package com.miretra.foundation.model.structure;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.structure.ExtensionSource;

/**
 * What a user-created extension node is made from; also gives the node its names.
 */
public class ExtensionInfo extends FolderInfo implements ExtensionSource {

    public ExtensionInfo(HiNode root, Object parentKey, String name, long id) {
        // Equality comes from BuilderKey, so it never equals a FolderInfo or ExtensionKey with the
        // same parent and name.
        super(root, parentKey, name, id);
    }

    public String getShortName() {
        return name;
    }

    public String getDefaultName() {
        // The default name is the key path: parent "a" with name "x" gives "a/x".
        return toString();
    }
}

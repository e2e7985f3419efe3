package com.miretra.foundation.model.structure;

import com.miretra.foundation.model.HiNode;

/**
 * What a user-created folder is made from: the model root, the parent's key (null for a folder at
 * the top), its name and a number unique in the model. It is the folder node's key.
 */
public class FolderInfo extends BuilderKey {

    public final HiNode root;
    public final long id;

    public FolderInfo(HiNode root, Object parentKey, String name, long id) {
        // Equality and hash come from BuilderKey alone; root and id take no part, so infos that
        // differ only in id are equal.
        super(parentKey, name);
        this.root = root;
        this.id = id;
    }
}

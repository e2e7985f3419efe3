package com.miretra.foundation.model.structure;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.nodes.Folder;

/**
 * A folder the user created in the model: it only groups other nodes; its size is theirs.
 */
public class FolderNode extends HiNode implements Folder {

    private final FolderInfo info;

    public FolderNode(FolderInfo info) {
        this.info = info;
    }

    public Object getKey() {
        // The info itself is the key, so equal parent keys and names give equal folder keys.
        return info;
    }

    public boolean canHaveChildren() {
        return true;
    }

    public String getDefaultName(boolean qualified) {
        // The qualified name is the key path: parent "a" with name "b" gives "a/b".
        return qualified ? info.toString() : info.name;
    }

    public String getShortName(boolean qualified) {
        // The qualified flag makes no difference for the short name.
        return info.name;
    }

    public String getTypeName() {
        return "folder";
    }

    /** Weight is the node's type rank; a folder, like the root, is no type, so 0 (its size is its contents'). */
    public int getWeight() {
        return 0;
    }

    public int getOwnWeight() {
        return 0;
    }
}

package com.miretra.foundation.structure;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;

/**
 * What a structure builder needs to know about the model it structures: how names are
 * separated, where entities belong and how deep they sit.
 */
public interface StructureContext {

  /** Data passed along while building, or null. */
  default Object getData() {
    return null;
  }

  /** The depth of the item described by data; 1 skips top-level names, 0 (default) none. */
  default int getDepth(Object data) {
    return 0;
  }

  char getSeparator();

  /** The node a package of an entity is placed under; the tree root by default. */
  default HiNode getDefaultNode(EntityNode entity, String packageName, Object data) {
    return entity.getTree().root;
  }

  /** The package name of an entity: its path name up to the last separator, or null. */
  default String packageNameOf(EntityNode entity) {
    String pathName = entity.getPathName(false);
    // e.g. "com.a.B" gives "com.a". A name with no separator gives null, and one that starts with
    // it gives the empty name.
    int p = pathName.lastIndexOf(getSeparator());
    return p == -1 ? null : pathName.substring(0, p);
  }

  /** The name shown for the root scope, or null. */
  default String getRootName() {
    return null;
  }

  /** The root name used for folders; the root name unless the context says otherwise. */
  default String getDefaultRoot() {
    // Overriding getRootName also changes this, unless getDefaultRoot is overridden too.
    return getRootName();
  }

  /** The key that selects the folders of a folder structure, or null. */
  default Object getContext() {
    // By default the folder key is whatever getData returns.
    return getData();
  }

  /** The folder an entity's group folders are resolved under: the node its package is placed under. */
  default HiNode findParentFolder(EntityNode entity, String group, Object filterKey) {
    // group is passed on as the package name and filterKey as the data.
    return getDefaultNode(entity, group, filterKey);
  }
}

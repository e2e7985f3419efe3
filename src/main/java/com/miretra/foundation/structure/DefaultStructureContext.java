/*
 * Supplies fallback answers for the structure builders: no data, depth 0, '.' as separator, the
 * tree root as default node and no root name.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;

/**
 * Default structure builder context. Override to provide more helpful
 * information.
 */
public class DefaultStructureContext implements StructureContext {

  public Object getData() {

    return null;

  }

  /**
   * Returning 0 means the depth-1 check in resolveNodeWithFlag never skips top-level nodes with
   * this context.
   */
  public int getDepth(Object data) {

    return 0;
  }

  public char getSeparator() {

    return '.';
  }

  public HiNode getDefaultNode(EntityNode entity, String packageName, Object data) {

    return entity.getTree().root;

  }

  public String packageNameOf(EntityNode entity) {

    String pathName = entity.getPathName(false);

    // For "a.b.C" this returns "a.b"; a path name with no separator gives null.
    int dotPosition = pathName.lastIndexOf(getSeparator());

    return dotPosition == -1 ? null : pathName.substring(0, dotPosition);

  }

  public String getRootName() {

    return null;

  }

}

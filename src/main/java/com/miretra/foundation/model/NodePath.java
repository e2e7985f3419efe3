/*
 * Records where a node sits in a model: the names from below the root down to it, plus its key for
 * flagged nodes, so it can be found in another model. resolve tries that key first, then walks the
 * names down from the root, returning the deepest node reached.
 */
package com.miretra.foundation.model;

/**
 * <b>NodePaths</b> contain an HiNodes path names expressed relative
 * to the root of an HiModel.
 *
 */
public class NodePath implements NodeLocator {

  private final Object rootKey;
  private final String pathNames[];

  private static final boolean DEBUG_ENABLED = false;

  public NodePath(HiNode target) {

    HiNode ancestry[] = target.getAncestorPath();

    // Index 0 of the ancestor path is the root, which gets no name entry.
    pathNames = new String[ancestry.length - 1];

    for (int i = 0; i < pathNames.length; i++)
      pathNames[i] = ancestry[i + 1].getName(true);

    rootKey = target.hasFlags() ? target.getKey() : null;

  }

  public HiNode resolve(ModelGraph structure) {

    if (rootKey != null) {

      HiNode hn = structure.getNode(rootKey, false);
      if (hn != null)
        return hn;

    }

    return resolveFrom(structure.root, 0);

  }

  /**
   * Recursively resolve this path name from the provided node
   */
  private HiNode resolveFrom(HiNode target, int depth) {

    HiNode most = target;

    // When no child matches the next name, the deepest matched node is returned; with several
    // matches the last child's result wins.
    if (depth < pathNames.length)
      for (NodeIterator i = target.getChildIterator(); i.hasNext();) {
        HiNode child = i.next();
        if (child.getName(true).equals(pathNames[depth]))
          most = resolveFrom(child, depth + 1);
      }

    return most;

  }

  @Override
  public String toString() {

    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < pathNames.length; i++) {
      if (i > 0)
        buffer.append("/");
      buffer.append(pathNames[i]);
    }

    return buffer.toString();

  }

}

/*
 * Builds folder structure as its superclass does, but first indexes the root's direct children
 * that can hold children by path name, so resolveNode hands back such a container when the name
 * matches. The index exists for a single build call only.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Structure builder that reuses the existing container nodes below the root,
 * looked up by path name, when resolving structure nodes.
 */
public class MixedEntityStructureBuilder extends FolderStructure {

  private Map childrenByName = null;

  public MixedEntityStructureBuilder(StructureContext context) {

    super(context, null);

  }

  public MixedEntityStructureBuilder(StructureContext context, String name) {

    super(context, name);

  }

  public void build(ModelGraph model) {

    indexContainers(model);

    super.build(model);

    childrenByName = null;

  }

  private void indexContainers(ModelGraph view) {

    // Also fires when an earlier build threw, since the map is then never cleared.
    if (childrenByName != null)
      throw new IllegalStateException(
          "Probably synchronization error on MixedEntityStructureBuilder (instance should not be re-used)!");

    childrenByName = new HashMap();
    NodeIterator children = view.root.getChildIterator();
    while (children.hasNext()) {

      HiNode child = children.next();
      // Leaf children are skipped; a later child with the same path name replaces an earlier one.
      if (child.canHaveChildren())
        childrenByName.put(child.getPathName(true), child);

    }

  }

  protected HiNode resolveNode(HiNode parent, String name, boolean checkParent,
      NodeFactory factory, Object data) {

    // On a hit the existing container is returned as is: parent, checkParent, factory and data are
    // ignored and nothing is linked.
    HiNode binder = (HiNode) childrenByName.get(name);

    return binder != null ? binder : super.resolveNode(parent, name, checkParent,
        factory, data);

  }

}

package com.miretra.foundation.structure;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds structure that is based on packages (or some other type of node
 * name grouping) found as static properties of the entities (or other nodes) in
 * a base ModelGraph. Uses a default grouping for entities that are not part of
 * a package, so that all entities are display in the model, to some extent.
 */
public class PackageStructureBuilder extends AbstractStructureBuilder {

  private final String defaultName;

  private final String kindLabel;

  public PackageStructureBuilder(StructureContext context) {
    this(context, null, null);
  }

  /**
   * @param context the engine context
   * @param defaultName the name to use for "default" package
   * @param kindLabel the label used for package
   */
  public PackageStructureBuilder(StructureContext context, String defaultName,
      String kindLabel) {

    super(context);

    // Null arguments fall back to "(default)" and "package", so both fields are never null.
    this.defaultName = defaultName != null ? defaultName : "(default)";
    this.kindLabel = kindLabel != null ? kindLabel : "package";

  }

  /**
   * True makes PackageNode labels use the short name. Subclasses return false to use the inherited
   * label instead.
   */
  protected boolean usesCaseName() {

    return true;

  }

  public ScopedNode createNode(HiNode defaultNode, String name) {

    return new PackageNode(defaultNode, name);

  }

  public void build(ModelGraph model) {

    Object data = context.getData();

    List wrapList = new ArrayList();

    // Collect and wrap packages of each entity.

    for (EntityNode node : new ArrayList<EntityNode>(model.root
        .<EntityNode>getChildList())) {

      // The loop walks a copy of the root's child list because relink moves entities out of the
      // root while it runs. Counted entities are left where they are.
      if (node.isCounted())
        continue;

      wrapList.add(node);

      String packageName = getPackageName(node);
      boolean hide = false;

      // Entities without a package go to the hidden default package.
      if (packageName == null) {

        packageName = defaultName;
        hide = true;

      }

      HiNode defaultNode = context.getDefaultNode(node, packageName, data);
      // This returns defaultNode itself when no node is created, for example for a top-level name
      // at context depth 1.
      HiNode packageNode = resolveNode(defaultNode, packageName, false, this, data);

      // No package node was created; fall back to the default package.
      if (defaultNode == packageNode) {

        // Passing false for checkDepth forces the default package to be created even where the
        // depth rule would skip it.
        packageNode = resolveNodeWithFlag(defaultNode, defaultName, false, this, data,
            false);
        hide = true;

      }

      if (hide)
        packageNode.hide();

      // Place in new group.
      relink(node, packageNode);

      // Mark traversed packages
      markGrouped(packageNode, defaultNode, data);

    }

  }

  /**
   * @param node the created node, possibly a StructureNode for the package.
   */
  protected void markGrouped(HiNode node, HiNode parent, Object data) {

    // Resolution can return a node that is not a StructureNode. Such a node is left unmarked.
    if (node instanceof StructureNode) {
      ((StructureNode) node).markGrouped();
    }

  }

  /**
   * Node that represents a package.
   */
  protected class PackageNode extends ScopedNode {

    PackageNode(HiNode node, String name) {

      super(node, name, context.getRootName(), context.getSeparator());

    }

    public boolean isGroup() {

      return true;

    }

    public boolean isSynthetic() {

      return false;

    }

    public String getLabel() {

      // usesCaseName is called on the enclosing builder, so overriding it in a subclass changes
      // the labels of all package nodes.
      return usesCaseName() ? getShortName() : super.getLabel();

    }

    public String getKindName() {

      return kindLabel;

    }

    public String getTypeLabel() {

      return "package";

    }

  }

}

package com.miretra.foundation.structure;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Package structure builder that places packages below synthetic
 * meta-package nodes.
 */
public class MetaPackageStructureBuilder extends PackageStructureBuilder {

  private final String metaLabel;

  // Factory that always creates meta-package nodes
  private final NodeFactory nodeFactory;

  public MetaPackageStructureBuilder(StructureContext context) {

    this(context, null, null, null);

  }

  /**
   * @param defaultName
   *          the name to use for "default" package
   * @param kindLabel
   *          the suggested label for kind of node, such as "package",
   *          "namespace", otherwise this parameter is null.
   * @param metaLabel
   *          the label exposed above synthetic nodes...
   */
  private MetaPackageStructureBuilder(StructureContext context, String defaultName,
      String kindLabel, String metaLabel) {

    super(context, defaultName, kindLabel);
    // A null label falls back to "meta-package".
    this.metaLabel = metaLabel != null ? metaLabel : "meta-package";

    // Meaning this will always create meta packages.
    this.nodeFactory = new NodeFactory() {

      public ScopedNode createNode(HiNode parent, String name) {

        return new MetaPackageNode(parent, name);

      }

    };

  }

  /**
   * The order matters. super.build places the entities and calls the markGrouped override below,
   * wrapMetaPackages then unwraps the meta-packages, and flattening runs last on the final tree.
   */
  public void build(ModelGraph model) {

    // Create ordinary structure

    super.build(model);

    // Regroup target packages...

    wrapMetaPackages(model);

    // Cleanup structure
    flattenChildren(model.root);

  }

  @Override
  protected void markGrouped(HiNode node, HiNode parent, Object data) {

    // Retrieve proper meta node from the defaults...
    String metaName = node.getShortName(false);
    HiNode metaNode = resolveNode(parent, metaName, true, nodeFactory, data);

    // The package is not marked grouped here. Only packages promoted by wrapMetaPackages are
    // marked.
    relink(node, metaNode);

  }

  @Override
  protected boolean usesCaseName() {

    // False makes package labels use the inherited label rather than the short name.
    return false;

  }

  /**
   * Creates a new meta-package node...
   */
  public MetaPackageNode createMetaNode(HiNode parent, String name) {

    return new MetaPackageNode(parent, name);

  }

  //
  // Extensions

  protected void wrapMetaPackages(ModelGraph model) {

    List metaNodes = new ArrayList();

    // Collect meta packages for adoption...
    collectMetaPackages(model.root, metaNodes);

    // Replace each collected node by its single structure child.

    for (Iterator i = metaNodes.iterator(); i.hasNext();) {

      HiNode node = (HiNode) i.next();
      // Never null, because collectMetaPackages only collects nodes with a single StructureNode
      // child.
      StructureNode binding = findBinding(node);

      relink(binding, node.getParent());
      // Marking the node grouped keeps it visible whatever its new parent is.
      binding.markGrouped();

      node.detachFromParent();

    }

  }

  /**
   * Collects structure nodes whose single child is a structure node wrapping
   * a package.
   */
  private void collectMetaPackages(HiNode node, List metaNodes) {

    if (node instanceof StructureNode) {

      StructureNode binding = findBinding(node);
      if (binding != null && binding.getWrapped().isGroup()) {

        metaNodes.add(node);
        // Descent stops at a collected node, so its subtree is not searched further.
        return;

      }

    }

    // Descend into non-entity children and counted entities.

    for (NodeIterator i = node.getChildIterator(); i.hasNext();) {

      HiNode child = i.next();

      // Non-entity children are always searched. Entity children are searched only when counted.
      if (!child.hasFlags())
        collectMetaPackages(child, metaNodes);

      else if (((EntityNode) child).isCounted())
        collectMetaPackages(child, metaNodes);

    }

  }

  //
  // Member class(es)

  protected class MetaPackageNode extends ScopedNode {

    MetaPackageNode(HiNode node, String name) {

      super(node, name, context.getRootName(), context.getSeparator());

    }

    public boolean isGroup() {

      // Returning false here makes wrapping StructureNodes report isPackageNode as false, which
      // drives the visibility and weight rules.
      return false;

    }

    public boolean isSynthetic() {

      return true;

    }

    public String getKindName() {

      return metaLabel;

    }

    public String getTypeLabel() {

      return "meta-package";

    }

  }

}

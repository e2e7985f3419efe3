package com.miretra.foundation.structure;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.xbase.NamedElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Superclass for builders that build (hierarchical) structure from some
 * properties in the abstract foundation model underneath. This is a superclass
 * for the several different ways the variated structure scopes can be built.
 * This class is, in other words, a tool for the builders and the purpose is to
 * store shared code.
 */
public abstract class AbstractStructureBuilder implements NodeFactory {

  /**
   * Engine Context: holds some extra info the engine needs access to.
   */
  protected final StructureContext context;

  public AbstractStructureBuilder(StructureContext context) {

    // A null context is replaced by the default, so subclasses can rely on context being non-null.
    this.context = context != null ? context : new DefaultStructureContext();

  }

  /**
   * This is the main method in this class. It is used to build all (relevant)
   * structure nodes, using the various properties found as static attributes in
   * entities in the base graph.
   * 
   * @param base the view (from entities) holding the entities from whose static
   *        attributes we are to construct structure.
   */
  public abstract void build(ModelGraph base);

  public final StructureContext getContext() {

    return context;

  }

  //
  // Reusable methods

  /**
   * Gets the package name represented by this node. If non-null, the node will
   * be associated with (resolved to) a package node by the same name.
   */
  protected final String getPackageName(EntityNode node) {

    NamedElement element = node.getPayload();
    if (element != null) {

      // Get the qualified ("pathname") or default name as per build rules.
      String name = useQualifiedName() ? element.getName() : element.getDefaultName();

      // Return all that comes before last separator, if present
      int dotPosition = name.lastIndexOf(context.getSeparator());
      // With separator '.', "java.lang.String" gives "java.lang". A name without a separator gives
      // null, which means the entity has no package.
      return dotPosition == -1 ? null : name.substring(0, dotPosition);

    } else
      return context.packageNameOf(node);

  }

  /**
   * @return true if fully qualified (e.g. java.lang.String) names are to be
   *         used, or false for unqualified names.
   */
  protected boolean useQualifiedName() {

    return true;

  }

  /**
   * Resolves <code>name</code> to a ScopedNode child of <code>parent</code>.
   */
  protected HiNode resolveNode(HiNode parent, String name, boolean checkParent,
      NodeFactory factory, Object data) {

    // Depth checking is on by default.
    return resolveNodeWithFlag(parent, name, checkParent, factory, data, true);

  }

  /**
   * Resolves <code>name</code> to a ScopedNode child of <code>parent</code>.
   * 
   * @param parent the holding node
   * @param name the path name of the ScopedNode to resolve
   * @param checkParent true iff the parent for <code>name</code> should be
   *          resolved if necessary, otherwise false
   * @param factory the factory with wich to create ScopedNodes
   * @param data the additional data for passing to the context
   * @param checkDepth if true, resolution will be ignored for top level nodes (default)
   * @return the wrapper for <code>scopedNode</code>
   */
  protected HiNode resolveNodeWithFlag(HiNode parent, String name, boolean checkParent,
      NodeFactory factory, Object data, boolean checkDepth) {

    // A null name returns parent itself and creates nothing.
    HiNode result = parent;
    ModelGraph view = result.getTree();

    if (name != null) {

      // A ScopedNode is built on every call, even when a wrapper already exists, because it serves
      // as the lookup key.
      ScopedNode scopedNode = factory.createNode(parent, name);

      // Top level nodes are not created at depth 1
      if (checkDepth && scopedNode.getParentName() == null
          && context.getDepth(data) == 1) {

        // At depth 1 a name without a parent resolves to parent, so callers detect that no node
        // was made by comparing the result with parent.
        result = parent;

      } else {

        // We're looking for the right StructureNode.
        result = (StructureNode) view.getNode(scopedNode);
        if (result == null) {

          result = createBinding(scopedNode);

          HiNode resolveFrom;

          // With checkParent, missing ancestors are created recursively from the parent name, and
          // the new wrapper is attached to the deepest one.
          if (checkParent)
            resolveFrom = resolveNodeWithFlag(parent, scopedNode.getParentName(), true,
                factory, data, checkDepth);
          else
            resolveFrom = parent;

          resolveFrom.addChild(result);

        }

      }

    }

    return result;

  }

  /**
   * Subclass this to provide a new node type.
   */
  protected StructureNode createBinding(ScopedNode node) {

    return new StructureNode(node);

  }

  protected final void relink(HiNode child, HiNode parent) {

    // Does nothing when child is already under parent or is parent itself, which avoids a needless
    // detach and re-add.
    if (child != parent && child.getParent() != parent) {

      child.detachFromParent();
      parent.addChild(child);

    }

  }

  /**
   * Finds any StructureNode that may be mapped straight on @node.
   */
  protected final StructureNode findBinding(HiNode node) {

    // Only a node with exactly one child, where that child is a StructureNode, has a binding.
    if (node.getChildList().size() != 1)
      return null;

    Object child = node.getChildList().get(0);
    if (child instanceof StructureNode)
      return (StructureNode) child;

    return null;

  }

  protected final void flattenChildren(HiNode parent) {

    // Add children to a list before collapsing
    List children = new ArrayList(parent.getChildList());

    // The loop iterates over a copy because collapsing re-parents and detaches children of parent.
    for (int i = 0; i < children.size(); i++) {

      HiNode node = (HiNode) children.get(i);
      // Nodes shown in the tree are collapsed. Other nodes are only walked through so their
      // descendants can be reached.
      if (node.isShownInTree())
        collapseNode(node);
      else
        flattenChildren(node);

    }

  }

  /**
   * Collapses @node if applicable, as will any of its children.
   */
  private void collapseNode(HiNode node) {

    if (node instanceof StructureNode) {

      StructureNode binding = findBinding(node);
      if (binding != null) {

        // relink reads node's parent, so it runs before node is detached. The loop then continues
        // on the binding so that chains of single children collapse too.
        binding.setPrefix(node);
        relink(binding, node.getParent());
        node.detachFromParent();

        collapseNode(binding);

        return;

      }

    }

    flattenChildren(node);

  }

}

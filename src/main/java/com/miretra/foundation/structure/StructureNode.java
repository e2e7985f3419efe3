package com.miretra.foundation.structure;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.LeafNode;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.NodeHolder;

/**
 * Node that wraps a structure scoped component.
 */
public class StructureNode extends LeafNode {

  /**
   * This is the base weight. getWeightValue adds one for package nodes, so packages rank 11 and
   * meta-packages rank 10.
   */
  public static final int RANK = 10;

  /**
   * Reference to the scoped node that is hiding behind us, filling our needs.
   * Holds package and path naming.
   */
  protected ScopedNode node;

  private String prefix = null;

  private boolean grouped = false;

  private boolean suppressed = false;

  public StructureNode(ScopedNode node) {

    this.node = node;

  }

  public final void setSuppressed(boolean suppressed) {

    this.suppressed = suppressed;

  }

  // Overrides

  public final boolean isPlaceholder() {

    // A node that wraps a NodeHolder counts as a placeholder.
    return node instanceof NodeHolder;

  }

  protected void onReset() {

    // After a reset, methods that use node, such as getTypeName and isSpecial, throw until setKey
    // supplies a new wrapped node.
    this.node = null;
    this.prefix = null;

    // The grouped value is kept across resets.

  }

  protected String getMoveError(HiNode target) {

    // hasFlags marks an entity node. A move onto a non-counted entity is refused, and a null
    // return allows the move.
    if (target.hasFlags() && !((EntityNode) target).isCounted())
      return "You cannot move a " + getTypeName() + " to a " + target.getTypeName()
          + " node.";

    return null;

  }

  public final Object getKey() {

    // The wrapped ScopedNode is the key, so a graph lookup by that ScopedNode finds this wrapper.
    return node;

  }

  public final void setKey(Object key) {

    node = (ScopedNode) key;

  }

  public final ScopedNode getWrapped() {

    return node;

  }

  public final void markGrouped() {

    grouped = true;

  }

  public boolean isSpecial() {

    return node.isSpecial();

  }

  public boolean isVisible() {

    // The checks run in a fixed order: suppressed and hidden override grouped, and grouped
    // overrides the parent-based rules below.
    if (suppressed)
      return false;

    if (hidden)
      return false;

    // Grouped nodes are always visible.
    if (grouped)
      return true;

    if (super.isVisible()) {

      // Hide packages that sit directly below a meta-package or the root.
      if (!isMetaPackage() && isPackageNode()) {

        if (getParent() instanceof StructureNode) {

          StructureNode parentNode = (StructureNode) getParent();
          if (parentNode.isMetaPackage() && !parentNode.isPackageNode())
            return false;

        } else if (getParent() != null) {

          // super root is not StructureNode, for example
          if (getParent().isRoot())
            return false;

        }

      }

      return true;

    } else
      return false;

  }

  public final boolean canHaveChildren() {

    return true;

  }

  public final int getWeight() {

    return RANK;
  }

  public final String getTypeName() {

    return node.getKindName();

  }

  public final String getTypeLabel() {

    return node.getTypeLabel();

  }

  public final int getWeightValue() {

    int rank = getWeight();

    // Packages get a higher weight than meta-packages
    if (isPackageNode())
      rank++;

    return rank;

  }

  public String getShortName(boolean fullName) {

    return node.getShortName();

  }

  public String getDefaultName(boolean fullName) {

    // Once setPrefix has run, the name of the collapsed parent is placed in front of the label.
    return prefix == null ? node.getLabel() : prefix + node.getLabel();

  }

  public String getRelativeName(HiNode cousin, boolean base) {

    String relName = super.getRelativeName(cousin, base);
    // An empty relative name falls back to the node's own name.
    return relName != null && relName.length() == 0 ? node.name + getName(base)
        : relName;

  }

  // Extensions

  final void setPrefix(HiNode oldNode) {

    // Called when a parent is collapsed into this node, so the parent's name survives as part of
    // the default name.
    prefix = oldNode.getName(false) + node.name;

  }

  /**
   * @return true if this node represents a PACKAGE - not if it happens to
   *         have package/package children, as this is checked separately.
   */
  public final boolean isPackageNode() {

    return node.isGroup();

  }

  /**
   * @return true if the wrapped node is synthetic (a meta-package)
   */
  public final boolean isMetaPackage() {

    return node.isSynthetic();

  }

  /**
   * @return true if this node represents a package and has at least one
   *         non-counted node as a child, otherwise false.
   */
  public final boolean hasVisibleChildren() {

    // Counted children do not count as visible.
    if (!isPackageNode())
      return false;

    NodeIterator kids = getChildIterator();

    while (kids.hasNext())
      if (!kids.next().isCounted())
        return true;

    return false;

  }

  public final boolean hasHiddenChildren() {

    // Only meta-packages report hidden children, and the hidden children are the counted ones.
    if (!isMetaPackage())
      return false;

    NodeIterator kids = getChildIterator();

    while (kids.hasNext())
      if (kids.next().isCounted())
        return true;

    return false;

  }

}

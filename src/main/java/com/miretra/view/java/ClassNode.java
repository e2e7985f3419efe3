/*
 * Wraps a graph node whose payload is a ResolvedNode as a class node in the view, answering names,
 * type, rank and weight from that payload. Nesting is read from the view tree: a class whose
 * parent is another ClassNode counts as nested, which switches its name separator to '$' and makes
 * it unselectable. Weight adds the class's instruction and member counts unless the builder
 * reports an incremental build.
 */
package com.miretra.view.java;

import com.miretra.foundation.graph.Node;
import com.miretra.build.model.ArtifactRef;
import com.miretra.build.graph.ModuleDescriptor;
import com.miretra.build.graph.ResolvedNode;

public class ClassNode extends ModelNode {

  public ClassNode(Node simpleNode) {
    super(simpleNode);
  }

  /**
   * The cast throws ClassCastException when the node was created over a graph node whose payload
   * is not a ResolvedNode.
   */
  public ResolvedNode getClassData() {
    return (ResolvedNode) getData();
  }

  @Override
  public ArtifactRef getOwner() {

    return getClassData().getNode();
  }

  @Override
  public String getShortName(boolean fq) {
    return getClassData().getNode().getShortName();
  }

  @Override
  public String getDefaultName(boolean fq) {
    // When the superclass gives no qualified name, the payload's full name is used.
    String s = super.getQualifiedName(fq, '.');
    return s != null ? s : getClassData().getNode().getFullName();
  }

  @Override
  public boolean canHaveChildren() {
    return true;
  }

  @Override
  public int getWeight() {
    return NodeClassifier.CLASS_RANK;
  }

  public boolean isInterface() {
    // ACC_INTERFACE
    return getClassData().hasAccessFlag(512);
  }

  public boolean isAbstract() {
    // ACC_ABSTRACT
    return getClassData().hasAccessFlag(1024);
  }

  @Override
  protected char getSeparator() {
    return isTopLevel() ? super.getSeparator() : '$';
  }

  public boolean isTopLevel() {
    return !(getParent() instanceof ClassNode);
  }

  @Override
  public boolean isSelectable() {
    return isTopLevel();
  }

  @Override
  public String getTypeName() {
    return "class";
  }

  /**
   * A node in state 0 weighs nothing. Outside incremental builds the weight is 1 plus the
   * instruction count plus member count. The cast throws if the builder is not a ModuleDescriptor.
   */
  @Override
  public int getOwnWeight() {
    if (hasState(0))
      return 0;
    int weight = 1;
    if (!((ModuleDescriptor) getTree().source.builder).isIncremental()) {
      weight += getClassData().getInstructionCount() + getClassData().getMemberCount();
    }
    return weight;
  }

  @Override
  public String getSubtitle() {
    return getOwner().getParentRef().getShortName();
  }

}

/*
 * Wraps a graph node whose payload is an ArtifactNode as a member of a class: a PomArtifactNode
 * payload is a method and a PomModuleNode payload a field. Names come from the payload's graph
 * node, and the type name, rank and own weight follow from that split, with anything that is not a
 * field treated as a method for rank and type name.
 */
package com.miretra.view.java;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.structure.ExtensionNode;
import com.miretra.build.model.ArtifactRef;
import com.miretra.build.graph.ArtifactNode;
import com.miretra.build.graph.PomArtifactNode;
import com.miretra.build.graph.PomModuleNode;

public class MemberNode extends ModelNode {

  public MemberNode(Node simpleNode) {
    super(simpleNode);
  }

  public ArtifactNode getMember() {
    return (ArtifactNode) getData();
  }

  @Override
  public String getShortName(boolean fq) {
    return getMember().graphNode.format(true, fq);
  }

  @Override
  public String getDefaultName(boolean fq) {
    return getMember().graphNode.format(false, fq);
  }

  /**
   * Tests whether this node represents a constructor.
   */
  public boolean isConstructor() {
    return "<init>".equals(getMember().graphNode.getMethodName());
  }

  /**
   * Tests whether this node represents the class initializer.
   */
  public boolean isClassInitializer() {
    return "<classinit>".equals(getMember().graphNode.getMethodName());
  }

  @Override
  public boolean canHaveChildren() {
    return false;
  }

  @Override
  public boolean isContainer() {
    return true;
  }

  public boolean isField() {
    return getMember() instanceof PomModuleNode;
  }

  public boolean isMethod() {
    return getMember() instanceof PomArtifactNode;
  }

  @Override
  public boolean isSelectable() {
    // Method and field members are never selectable; only a member whose payload is neither type
    // can be.
    return !isMethod() && !isField();
  }

  @Override
  public int getWeight() {
    return isField() ? NodeClassifier.FIELD_RANK : NodeClassifier.METHOD_RANK;
  }

  @Override
  public String getTypeName() {
    return isField() ? "field" : "method";
  }

  @Override
  public ArtifactRef getOwner() {
    return getMember().getNode();
  }

  @Override
  public int getOwnWeight() {
    if (hasState(0))
      return 0;
    // A method adds its other count when positive, so a count of 7 gives weight 8 and a count of 0
    // or less leaves 1; fields weigh 1 outside state 0.
    int weight = 1;
    if (isMethod()) {
      PomArtifactNode meth = (PomArtifactNode) getMember();
      if (meth.getOtherCount() > 0)
        weight += meth.getOtherCount();
    }
    return weight;

  }

  @Override
  protected String checkMoveTarget(HiNode h) {
    // A null result allows the move; any other target gets the message.
    if ((h instanceof ClassNode) || (h instanceof ExtensionNode))
      return null;
    return "You can only move members to class nodes.";
  }

  // //////////////////////////////////////////////////////////////////////////
  // Details panel

  @Override
  public String getSubtitle() {
    return getOwner().getParentRef().getShortName();
  }

  @Override
  public String getTooltip() {
    return getName(true);
  }

}

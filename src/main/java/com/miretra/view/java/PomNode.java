/*
 * A jar node created without a name, so it keeps the inherited key; both names come from the graph
 * node's string form, and its rank is the pom rank.
 */
package com.miretra.view.java;

import com.miretra.foundation.graph.Node;

public class PomNode extends JarNode {

  public PomNode(Node simpleNode) {
    super(simpleNode, null);
  }

  @Override
  public final String getShortName(boolean fq) {
    return graphNode.toString();
  }

  @Override
  public final String getDefaultName(boolean fq) {
    return graphNode.toString();
  }

  @Override
  public String getTypeName() {
    return "pom";
  }

  @Override
  public final int getWeight() {
    return NodeClassifier.POM_RANK;
  }

}

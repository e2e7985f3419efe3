/*
 * Classifies dependency edges into the kinds of DependencyKinds by their flags, and decides which
 * graph nodes the usage relation accepts or skips. The rank constants order node types from jar
 * (5) up to pom (50); several serve as weights in the node classes and as type ranks in NodeTypes.
 */
package com.miretra.view.java;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.relation.UsageRelation;
import com.miretra.build.graph.ArtifactNode;
import com.miretra.view.graph.DependencyKinds;
import com.miretra.build.graph.PomArtifactNode;
import com.miretra.build.graph.ResolvedNode;

public class NodeClassifier extends UsageRelation {

  public static final int JAR_RANK = 5;
  public static final int PACKAGE_RANK = 10;
  public static final int CLASS_RANK = 20;
  public static final int FIELD_RANK = 30;
  public static final int METHOD_RANK = 40;
  public static final int POM_RANK = 50;

  @Override
  public int[] getKinds() {
    return DependencyKinds.KINDS;
  }

  @Override
  public String kindName(int kind) {
    return DependencyKinds.nameOf(kind);
  }

  @Override
  public int defaultKind(Edge edge) {
    // Flags are tested in a fixed order and the first hit wins, so an edge with flags 2 and 4 gets
    // kind 2; flags 1 and 1024 both give kind 1, and an edge with none of these gets kind 4.
    if (edge.hasFlag(1))
      return 1;
    if (edge.hasFlag(1024))
      return 1;
    if (edge.hasFlag(2))
      return 2;
    if (edge.hasFlag(4))
      return 3;

    return 4;
  }

  /**
   * Returns true when the edge carries a flag that corresponds to the given kind.
   */
  @Override
  public boolean matches(Edge edge, int kind) {

    if (edge.hasFlag(1) && kind == 1)
      return true;

    if (edge.hasFlag(1024) && kind == 1)
      return true;

    if (edge.hasFlag(2) && kind == 2)
      return true;

    if (edge.hasFlag(4) && kind == 3)
      return true;

    if (edge.hasFlag(256) && kind == 5)
      return true;

    return false;
  }

  @Override
  public boolean acceptsNode(Node node) {
    return node.payload instanceof PomArtifactNode;
  }

  @Override
  public boolean skipsNode(Node simpleNode) {
    return simpleNode.payload instanceof ResolvedNode;
  }

  @Override
  public boolean skipsSubgraph(Node simpleNode) {
    return simpleNode.payload instanceof ArtifactNode;
  }

}

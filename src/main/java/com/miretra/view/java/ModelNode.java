package com.miretra.view.java;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EntityNode;
import com.miretra.build.model.ArtifactRef;
import com.miretra.build.graph.DependencyNode;

/**
 * A model node backed by a graph node whose payload is a dependency node.
 */
public abstract class ModelNode extends EntityNode {

  public ModelNode(Node simpleNode) {
    super(simpleNode);
  }

  /**
   * The payload object, properly cast.
   */
  public final DependencyNode getData() {
    // Throws ClassCastException when the payload is not a DependencyNode. It is final, so every
    // subclass shares this cast.
    return (DependencyNode) graphNode.payload;
  }

  public abstract ArtifactRef getOwner();

}

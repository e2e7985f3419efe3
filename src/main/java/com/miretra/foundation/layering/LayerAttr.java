package com.miretra.foundation.layering;

import com.miretra.foundation.model.HiNode;

/**
 * The kind a generated cell stands for ("Cluster", "Tangle", "Orphan", ...), optionally with the
 * node it was drilled down from. Attributes are equal when their names are.
 */
public class LayerAttr {

  private final String name;
  private final HiNode node;

  public LayerAttr(String name) {
    this(name, null);
  }

  public LayerAttr(String name, HiNode node) {
    this.name = name;
    this.node = node;
  }

  public String getName() {
    return name;
  }

  /** The node the cell was drilled down from, or null. */
  public HiNode getNode() {
    return node;
  }

  @java.lang.Override
  public boolean equals(Object o) {
    // Only names are compared, so attributes of one kind from different nodes are equal. A null
    // name compares as the text "null".
    return o instanceof LayerAttr && String.valueOf(name).equals(String.valueOf(((LayerAttr) o).name));
  }

  @java.lang.Override
  public int hashCode() {
    // Matches equals by hashing the name alone.
    return String.valueOf(name).hashCode();
  }

  @java.lang.Override
  public String toString() {
    return name;
  }
}

package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;

import java.util.Set;

/**
 * A stricter {@link UtilsPartitioner} for large groups: neighbours are not pulled in, and a node
 * joins only while the group is still below the threshold.
 */
public class StrongPartitioner extends UtilsPartitioner {

  @Override
  public String getName() {
    return "StrongPartitioner";
  }

  @Override
  protected boolean shouldPropagate() {
    return false;
  }

  @Override
  protected boolean canAdd(Node n, Set members, int expansion) {
    // The check is strictly below the threshold, so at most 29 for 30, where NestedPartitioner
    // allows 60.
    return expansion < getThreshold();
  }
}

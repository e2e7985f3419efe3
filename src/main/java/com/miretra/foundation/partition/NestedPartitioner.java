package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;

import java.util.Set;

/**
 * The {@link UtilsPartitioner} used inside groups that are still too large: neighbours are pulled
 * in only while the group stays within twice the threshold.
 */
public class NestedPartitioner extends UtilsPartitioner {

  @Override
  public String getName() {
    return "NestedPartitioner";
  }

  @Override
  protected boolean canAdd(Node n, Set members, int expansion) {
    // Allows up to twice the threshold inclusive, e.g. 60 for 30; n and members are not consulted.
    return expansion <= 2 * getThreshold();
  }
}

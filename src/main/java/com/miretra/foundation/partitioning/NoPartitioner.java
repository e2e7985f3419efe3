package com.miretra.foundation.partitioning;

import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.Partitioner;

/**
 * The choice of no grouping: leaves every group as it is.
 */
public class NoPartitioner implements Partitioner {

  public String getName() {
    return "No grouping";
  }

  /**
   * Returns false for every group, so no group is ever split.
   */
  public boolean partition(Decoration group) {
    return false;
  }
}

package com.miretra.foundation.layering;

import com.miretra.foundation.partition.SmartPartitioner2;

/**
 * Partitions a level into its tangles and aggregates them upward, without tags and not flat.
 */
public class Aggregator extends SmartPartitioner2 {

  public Aggregator() {
    super(false, false);
  }
}

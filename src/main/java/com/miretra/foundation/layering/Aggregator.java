package com.miretra.foundation.layering;

import com.miretra.foundation.partition.TanglesFirstPartitioner;

/**
 * Partitions a level into its tangles and aggregates them upward, without tags and not flat.
 */
public class Aggregator extends TanglesFirstPartitioner {

  public Aggregator() {
    // Both flags stay false: no tags and not flat, as the class describes.
    super(false, false);
  }
}

package com.miretra.foundation.partition;

/**
 * A group shown by a partitioned view, which the user may have named.
 */
public interface PartitionGroup {

  /** The name the user gave the group, or null. */
  String getCustomName();
}

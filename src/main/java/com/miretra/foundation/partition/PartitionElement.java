package com.miretra.foundation.partition;

/**
 * An element of a partitioned view that stands for a model item and has no name of its own.
 */
public interface PartitionElement {
}

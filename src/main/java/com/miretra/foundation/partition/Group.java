package com.miretra.foundation.partition;

/**
 * A grouping of a graph that a view can be built for: the partitioner that makes its groups.
 */
public interface Group extends Partitioner {
}

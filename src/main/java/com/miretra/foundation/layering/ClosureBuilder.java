package com.miretra.foundation.layering;

import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.Partitioner;

/**
 * Partitions a level graph and returns the top group of the result.
 */
public class ClosureBuilder {

  private final PartitionGraph graph;
  private final Partitioner partitioner;

  public ClosureBuilder(PartitionGraph graph, Partitioner partitioner) {
    this.graph = graph;
    this.partitioner = partitioner;
  }

  public Decoration build() {
    // A new HGView is made on every call; nothing is kept between calls.
    return new HGView(graph, partitioner).getRootGroup();
  }
}

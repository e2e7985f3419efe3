/*
 * Runs the shared tangle partitioner and cluster partitioner over a group, each switched on by a
 * flag, and reports whether either one made a subgroup. When both are on, tangles always run
 * first.
 */
package com.miretra.foundation.partitioning;

import com.miretra.foundation.partition.ClustersPartitioner;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.TanglesPartitioner;

/**
 * Groups tangled items, cohesive clusters, or both (tangles first).
 */
public class ClusterPartitioner implements Partitioner {

  private final boolean clusters;
  private final boolean tangles;

  public ClusterPartitioner() {
    this(true, true);
  }

  /**
   * Tangles stay on here, so passing false gives tangles alone.
   */
  public ClusterPartitioner(boolean clusters) {
    this(clusters, true);
  }

  public ClusterPartitioner(boolean clusters, boolean tangles) {
    this.clusters = clusters;
    this.tangles = tangles;
  }

  public String getName() {
    if (clusters && tangles) return "Tangles and cohesive clusters";
    return clusters ? "Cohesive clusters" : "Tangles";
  }

  public boolean partition(Decoration group) {
    boolean grouped = false;
    // Uses |= rather than ||, so the cluster pass still runs after the tangle pass has grouped
    // something.
    if (tangles) grouped |= TanglesPartitioner.getInstance().partition(group);
    if (clusters) grouped |= ClustersPartitioner.getInstance().partition(group);
    // Runs after both passes, whether or not anything was grouped.
    group.invalidateGraph();
    return grouped;
  }
}

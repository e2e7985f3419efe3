package com.miretra.foundation.layering;

import com.miretra.foundation.graph.analysis.Reachability;

/**
 * A level of a partitioned graph with the reachability computed over it.
 */
public class Level {

  private final Reachability reachability;

  public Level(Reachability reachability) {
    // Stored as given; Level computes no reachability itself.
    this.reachability = reachability;
  }

  public Reachability getReachability() {
    return reachability;
  }
}

package com.miretra.foundation.decoration;

import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.NestedGraph;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.TanglesFirstPartitioner;

/**
 * Groups the nodes of a nested graph into decorations, with the partitioner given as options or
 * else the smart partitioner.
 */
public class DecorationBuilder {

  private final NestedGraph graph;
  private final Partitioner partitioner;

  public DecorationBuilder(NestedGraph graph, Object options) {
    this.graph = graph;
    // Options that are not a Partitioner, null included, fall back to a new
    // TanglesFirstPartitioner.
    this.partitioner = options instanceof Partitioner ? (Partitioner) options : new TanglesFirstPartitioner();
  }

  /** The root group of the partitioned graph. */
  public Decoration build() {
    // A fresh Grouping is made on each call, so unitFor receives equal but distinct keys for the
    // same partitioner.
    return graph.unitFor(new Grouping(partitioner)).getRootGroup();
  }

  /** Adapts a partitioner to the grouping a nested graph builds its views for. */
  private static final class Grouping implements com.miretra.foundation.partition.Group {
    private final Partitioner partitioner;

    Grouping(Partitioner partitioner) {
      this.partitioner = partitioner;
    }

    public String getName() {
      return partitioner.getName();
    }

    public int getLevel() {
      return partitioner.getLevel();
    }

    public boolean partition(Decoration group) {
      return partitioner.partition(group);
    }

    /**
     * Equality and hash follow the partitioner, so Groupings over equal partitioners count as the
     * same grouping.
     */
    public boolean equals(Object o) {
      return o instanceof Grouping && ((Grouping) o).partitioner.equals(partitioner);
    }

    public int hashCode() {
      return partitioner.hashCode();
    }
  }
}

package com.miretra.foundation.partition;

/**
 * A strategy that splits the children of a group into subgroups.
 */
public interface Partitioner extends Structure, com.miretra.foundation.analysis.Partitioning {

  /**
   * Moves children of the group into new subgroups.
   *
   * @return whether any subgroup was made
   */
  boolean partition(Decoration group);

  /** The level of the groups this partitioner makes; 0 (top) unless it says otherwise. */
  default int getLevel() {
    // Partitioners that make deeper groups override this; TanglesFirstPartitioner answers 3.
    return 0;
  }
}

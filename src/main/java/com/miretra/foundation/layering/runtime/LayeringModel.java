package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;

import java.util.List;

/**
 * The dependencies a running diagram has between two of its cells, as shown by the relation views.
 */
public interface LayeringModel {

  /** The dependencies, as LSRDependency objects. */
  List getDependencies();

  /** Records the combined flags of the dependency edges. */
  void setFlags(int flags);

  /**
   * The cell the dependencies lead from; getTargetItem gives the cell they lead to.
   */
  Cell getSourceItem();

  Cell getTargetItem();
}

package com.miretra.foundation.matrix;

import com.miretra.foundation.model.HiNode;

/**
 * A row (and column) of a dependency matrix: the item it stands for.
 */
public interface MatrixEntry {

  /** The node of the entry; with create it is made if the model lacks it. */
  HiNode getNode(boolean create);
}

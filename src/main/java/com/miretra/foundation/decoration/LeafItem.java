package com.miretra.foundation.decoration;

import com.miretra.foundation.partition.ElementalNode;

/**
 * An ungrouped item of a decorated graph: one node of the underlying graph.
 */
public interface LeafItem {

  /** The graph node the item stands for. */
  ElementalNode getSource();
}

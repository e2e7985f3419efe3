package com.miretra.foundation.decoration;

import com.miretra.foundation.partition.Decoration;

/**
 * A graph whose nodes have been grouped into decorations.
 */
public interface DecoratedGraph {

  /** The root group, holding every node and group of the graph. */
  Decoration getRootDecoration();
}

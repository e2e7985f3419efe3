package com.miretra.foundation.graph.layering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One layer of a layered graph: its index and the nodes in it.
 */
public class Layer {

  public final int index;
  public final List nodes;

  public Layer(int index, List nodes) {
	this.index = index;
	// A read-only copy, so later changes to the given list do not reach the layer.
	this.nodes = Collections.unmodifiableList(new ArrayList(nodes));
  }
}

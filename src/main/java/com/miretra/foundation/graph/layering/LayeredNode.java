package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.key.Keyed;

/**
 * A node of a {@link LayeredGraph}: knows its layer and its index within the layer.
 */
public class LayeredNode extends Node {

  /**
   * Both layer and index stay -1 until they are set.
   */
  private int layer = -1;
  private int index = -1;

  public LayeredNode(Graph graph, Keyed payload) {
	super(graph, payload);
  }

  public int getLayer() { return layer; }

  public void setLayer(int layer) { this.layer = layer; }

  public int getIndex() { return index; }

  public void setIndex(int index) { this.index = index; }
}

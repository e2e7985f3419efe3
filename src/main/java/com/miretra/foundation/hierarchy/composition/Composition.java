package com.miretra.foundation.hierarchy.composition;

import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.NodeFilter;

/**
 * How a map is composed: which nodes it shows (the filter), how dependencies are rolled up between
 * them (the graph key), and whether this recomposes the model's own hierarchy.
 */
public class Composition extends com.miretra.foundation.model.selection.NodeSelection {

  private final NodeFilter filter;
  private final GraphKey key;
  private final boolean recomposing;

  /** A recomposing composition shows another hierarchy than the model's, so its map is locked. */
  public Composition(NodeFilter filter, GraphKey key, boolean recomposing) {
    // The key and flag also go to the NodeSelection superclass; the copies here back the getters.
    super(key, recomposing);
    this.filter = filter;
    this.key = key;
    this.recomposing = recomposing;
  }

  public NodeFilter getFilter() {
    return filter;
  }

  public GraphKey getKey() {
    return key;
  }

  /**
   * True when the map shows a hierarchy other than the model's, which locks the map.
   */
  public boolean isRecomposing() {
    return recomposing;
  }
}

package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.key.Keyed;

import java.util.HashMap;
import java.util.Map;

/**
 * Graph node of a group's view that wraps a {@link KeyHolder}.
 */
public class Partition extends Node implements ModelItem {
  private Map attributeMap = null;

  public Partition(Graph graph, Keyed key)
  {
    super(graph, key);
    // Only KeyHolder keys are accepted, which makes the cast in getKeyHolder hold.
    if (!(key instanceof KeyHolder)) {
      throw new IllegalStateException(
          "KeyHolder to an InferredNode must be a HGNode");
    }
  }

  /**
   * True for nodes that wrap a group.
   */
  public boolean isGroup()
  {
    return payload instanceof Decoration;
  }

  public KeyHolder getKeyHolder()
  {
    return (KeyHolder) payload;
  }

  /**
   * Adds a user defined attribute to this node.  Implementation
   * uses a lazy loading Map so memory will only be consumed
   * if this method is called.
   *
   * If the key already exists, the new value will overwrite the
   * old one.
   *
   * @param key a key.
   * @param value a value associated with the key.
   */
  public void putAttribute(Object key, Object value)
  {
      // The map is created on the first put only, with capacity 1.
      if (this.attributeMap == null) {
          this.attributeMap = new HashMap(1);
      }

      if (this.attributeMap.put(key, value) != null) {
      }
  }

  /**
   * Returns a user defined attribute from this node.
   *
   * @param key a key.
   * @return the user attribute if it exists; otherwise <code>null</code>.
   */
  public Object getAttribute(Object key)
  {
      // Null both for a missing key and when no attribute was ever set.
      return this.attributeMap == null ? null : this.attributeMap.get(key);
  }

  /**
   * Returns the attribute set of the wrapped key holder.
   */
  public LineType getAttributes()
  {
    return getKeyHolder().getAttributes();
  }

  /** The label given to a wrapped group, or null for an ungrouped item or an unlabelled group. */
  public String getCustomName()
  {
    return isGroup() ? ((Decoration) payload).getCustomName() : null;
  }

  public String getQualifier()
  {
    EntityNode n = getKeyHolder().getEntityNode();
    // Null when the wrapped holder is a group or its entity has no qualifier.
    return n != null && n.getQualifier() != null ? n.getQualifier() : null;
  }

}

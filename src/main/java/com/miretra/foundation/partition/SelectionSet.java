/*
 * Set of Selectable items filled from view nodes and edges. An entity node adds its ElementalNode;
 * a group adds everything in its view graph, recursing through nested groups; an edge adds its
 * getSelectables collection. The add methods return true only when the set changed.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of selectable items.
 */
public class SelectionSet {

  private final Set items;

  public SelectionSet()
  {
    items = new HashSet();
  }

  public SelectionSet(SelectionSet selection)
  {
    items = new HashSet(selection.items);
  }

  public SelectionSet(Set set)
  {
    items = new HashSet(set);
  }

  public boolean add(Selectable item)
  {
    return items.add(item);
  }

  public boolean contains(Selectable item)
  {
    return items.contains(item);
  }

  /**
   * Add this node to the selection.
   */
  public boolean addKeyOf(KeyHolder inf)
  {
    EntityNode original = inf.getEntityNode();
    // A null entity node means the holder is a group, so the group's whole contents are added
    // instead.
    return original != null ? addEntity(original) : addGroup(
        inf.getGroup());
  }

  public boolean addEntity(EntityNode original)
  {
    ElementalNode n2 = original.getEntity();
    return add(n2);
  }

  /**
   * Add all contents of a group to the selection.
   */
  public boolean addGroup(Decoration group)
  {
    // Records whether any addition changed the set; the loops keep going after the first true, so
    // every node and edge is still added.
    boolean a = false;

    Graph h = group.getDefaultView();

    NodeCursor ni = h.nodeIterator();
    while (ni.hasNext()) {
      Partition inf = (Partition) ni.next();
      if (addInferred(inf)) {
        a = true;
      }
    }

    EdgeCursor ei = h.edgeIterator();
    while (ei.hasNext()) {
      Relation ie = (Relation) ei.next();
      if (addEdgeKeys(ie)) {
        a = true;
      }
    }

    return a;
  }

  public boolean addNode(ModelItem item)
  {
    // Any item that is not a Partition is cast to Relation.
    return item instanceof Partition ? addInferred(
        (Partition) item) : addEdgeKeys(
        (Relation) item);
  }

  public boolean addInferred(Partition inf)
  {
    return addKeyOf(inf.getKeyHolder());
  }

  public boolean addEdgeKeys(Relation ie)
  {
    return items.addAll(ie.getSelectables());
  }

  public boolean unionWith(SelectionSet selection)
  {
    return items.addAll(selection.items);
  }

  public boolean subtract(SelectionSet selection)
  {
    return items.removeAll(selection.items);
  }

  public Selectable single()
  {
    // Returns null both for an empty set and for one holding two or more items.
    return items.size() == 1 ? (Selectable) items.iterator().next() : null;
  }

  /** The same as single. */
  public Selectable getTarget()
  {
    return single();
  }

  /** A copy of the items; the same as copyKeys. */
  public Set getElements()
  {
    return copyKeys();
  }

  public int size()
  {
    return items.size();
  }

  public Set copyKeys()
  {
    // The caller receives a new HashSet, so changing it does not change this selection.
    return new HashSet(items);
  }

  @Override
  public boolean equals(Object o)
  {
    if (o instanceof SelectionSet) {
      // Two selections are equal when their item sets hold equal elements.
      return items.equals(((SelectionSet) o).items);
    }
    return false;
  }
}

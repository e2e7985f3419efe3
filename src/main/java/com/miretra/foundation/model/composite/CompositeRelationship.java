/*
 * Merges two relationships, either of which may be null, into one. Edges from detailed parts are
 * copied in once, at construction. Endpoints and labels are read from the parts on every call.
 */
package com.miretra.foundation.model.composite;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.foundation.model.Relationship;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Two relationships taken as one: the edges of both, and at each end the endpoints of both.
 */
public class CompositeRelationship extends Relationship {

  private final Relationship[] parts;

  public CompositeRelationship(Relationship first, Relationship second) {
    super(true);
    parts = new Relationship[] {first, second};
    for (int p = 0; p < parts.length; p++) {
      // Null parts and parts that are not detailed add no edges; every edge is added before seal()
      // is called.
      if (parts[p] == null || !parts[p].isDetail()) continue;
      for (Iterator i = parts[p].getEdges().iterator(); i.hasNext();) addEdge((NodeEdge) i.next());
    }
    seal();
  }

  public HiNode[] getEndpoints(byte end) {
    // The LinkedHashSet drops a node that both parts share and keeps the first part's endpoints
    // ahead of the second's.
    Set all = new LinkedHashSet();
    for (int p = 0; p < parts.length; p++) {
      if (parts[p] != null) all.addAll(Arrays.asList(parts[p].getEndpoints(end)));
    }
    return (HiNode[]) all.toArray(new HiNode[all.size()]);
  }

  public String getLabel(byte end) {
    List labels = new ArrayList();
    for (int p = 0; p < parts.length; p++) {
      if (parts[p] != null) labels.add(parts[p].getLabel(end));
    }
    // Labels "a" and "b" give "a + b"; if one part is null, only the other label remains, with no
    // separator.
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < labels.size(); i++) {
      if (i > 0) b.append(" + ");
      b.append(labels.get(i));
    }
    return b.toString();
  }
}

/*
 * Implements Relation with fixed answers: it matches, accepts and skips no edge or node. Its kind
 * list is empty, so every flag lookup yields kind 0 and thus a null label, while the default kind
 * is CONTAINS.
 */
package com.miretra.foundation.relation;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.Relation;
import com.miretra.foundation.model.Relationship;

public class UsageRelation implements Relation {

  public UsageRelation() {
  }

  public boolean matches(Edge edge, int kind) {
    return false;
  }

  public static final int USES = 1,
                          EXTENDS = 2,
                          IMPLEMENTS = 3,
                          CONTAINS = 4;

  public int[] getKinds() {
    return KINDS;
  }

  public String kindName(int kind) {
    return kind > 0 ? "uses" : null;
  }

  private static final int[] KINDS = new int[0];

  /**
   * Reads the relationship's own flags when they are nonzero, otherwise its default flags; with
   * the empty kind list, either way gives 0.
   */
  public int kindOf(Relationship r) {
    return r.getFlags() != 0 ? firstMatchingKind(r.getFlags()) : firstMatchingKind(r.getDefaultFlags());
  }

  public int kindOfEdge(Edge edge) {
    return firstMatchingKind(edge.getFlags());
     
  }
  
  public String labelOfEdge(Edge edge) {
    return kindName(firstMatchingKind(edge.getFlags()));
  }
  
  public int defaultKind(Edge edge) {
    return CONTAINS;
  }  

  /**
   * Returns the first listed kind whose bits are all present in flags, else 0; flags of zero or
   * below return 0 without scanning.
   */
  public int firstMatchingKind(int flags) {
    if (flags>0) {
      int[] kinds = getKinds();
      for(int i=0; i<kinds.length; i++) {
        int kind = kinds[i];
        if ((flags & kind) == kind) return kind;
      }
      return 0;
    } else {
      return 0;
    }
  }

  public boolean acceptsNode(Node n) {
    return false;
  }

  public boolean skipsNode(Node n) {
    return false;
  }

  public boolean skipsSubgraph(Node n) {
    return false;
  }
 
}

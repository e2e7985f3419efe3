package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.NodeCursor;

import java.io.PrintStream;

/**
 * Handles "dumping" of <code>UnionGraph</code>.
 */
public class GraphDumper {

  /**
   * Dump the contents of UnionGraph to the PrintStream in such a way
   * that differences are easy to identify.
   */
  public void dump(UnionGraph ug, PrintStream out) {
    for (NodeCursor nc = ug.nodeIterator(); nc.hasNext();) {
      UnionNode un = (UnionNode) nc.next();
      dumpIfNotBoth(un, out);
      // Edges are listed under their source node, even when that node is not printed because it is
      // in both graphs.
      for (EdgeCursor ec = un.edgeIterator(0); ec.hasNext();)
        dumpIfNotBoth((UnionEdge) ec.next(), out);
    }
  }

  private void dumpIfNotBoth(Membership um, PrintStream stream) {
    // != works because membershipOf returns the Membership constants themselves.
    if (um.getMembership() != Membership.BOTH)
      dumpMembership(um, stream);
  }

  /**
   * Generate a line describing the object and indicate whether it is coming
   * from both sides or the left or right side.
   */
  public void dumpMembership(Membership um, PrintStream stream) {
    if (um instanceof UnionEdge)
      stream.print("   "); // indent edge members...
    stream.print(um);
    stream.print("  // ");
    stream.println(um.getMembership());
  }

}

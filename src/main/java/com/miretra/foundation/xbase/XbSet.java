/*
 * Holds a loaded graph with the builder that produced it, and works on the element payloads of its
 * nodes. merge compares this set with another: it first highlights everything, then clears the
 * highlight on nodes and edges the other set shares, and can add ghost copies of those this set
 * lacks. applyTransformations renames renamable elements through a NameTransform and counts the
 * renames. Pending nodes and issues grouped by category are also collected here for callers.
 */
package com.miretra.foundation.xbase;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.util.job.DefaultJobContext;
import com.miretra.util.job.Message;
import com.miretra.util.job.JobContext;
import com.miretra.util.naming.NameTransform;

import java.util.ArrayList;
import java.util.List;

public class XbSet {

   final public Graph graph;
   final public XBaseBuilder builder;

   private final List nodeList = new ArrayList();

   /**
    * Renames made by the last transform pass; while nonzero, the next pass runs even with no
    * transform, so old custom names get cleared.
    */
   private int changedNames = 0;
   private int totalNames = 0;
   private final List pendingNodes = new ArrayList();
   private final java.util.Map issues = new java.util.LinkedHashMap();

   /**
    * Builds a set with the given builder.
    * @param builder the builder to run
    * @return the built set
    */
   public static XbSet loadBase(
      XBaseBuilder builder
   ) throws Exception {
      // Building is handed wholly to the builder, which returns the set itself.
      return builder.build(
         new DefaultJobContext(
            "Builing XBase",
            false, false));
   }

   /**
    * @param g the graph of this set
    * @param b the builder of this set
    */
   public XbSet(Graph g, XBaseBuilder b) 
      throws EmptyBaseException {
         
      // Both parts are required, and an empty graph is accepted only if the builder allows it; for
      // example, a reader that parsed no node tags gets EmptyBaseException here unless
      // isEmptyAllowed is true.
      if (g == null || b == null) {
         throw new IllegalArgumentException();

      } else if (g.getNodes().size() == 0 && !b.isEmptyAllowed()) {
         throw new EmptyBaseException("Empty model!");

      } else {
         this.graph = g;
         this.builder = b;
      }
   }

   /**
    * Sets flags for an edge, creating it if required.
    */
   public static boolean setEdgeFlags(
      Node n1,
      Node n2,
      int iFlags) {
      return setEdgeFlags(n1, n2, iFlags, false);
   }
   
   private static boolean setEdgeFlags(
      Node n1,
      Node n2,
      int iFlags,
      boolean bIncrementWeight) {

      // Null ends and self-loops are refused and reported as false. Otherwise connectTo gives the
      // edge, iFlags are added to any flags it already has, and the weight is either incremented
      // or reset to 1; the public overload always resets it.
      if (n1 != null && n2 != null && n1 != n2) {
         Edge e = n1.connectTo(n2);
         e.addFlag(iFlags);
         if (bIncrementWeight) {
            e.incrementWeight();
         } else {
            e.setWeight(1);
         }
         return true;
      } else {
         return false;
      }
   }

   public void merge(XbSet base, boolean inclGhosts) {
      // Everything starts highlighted with no ghosts, so after both loops a highlighted node or
      // edge is one found only in this set.
      this.resetFlags(true);

      Graph g = base.graph;

      NodeCursor nc = g.nodeIterator();
      while (nc.hasNext()) {
         Node n1 = nc.next();
         // Nodes are matched across the two graphs by findEquivalent, and a match loses its
         // highlight as being present in both.
         Node n2 = this.graph.findEquivalent(n1);
         if (n2 != null) {
            ((AbstractElement) n2.payload).setHighlighted(false);
         } else if (inclGhosts) {
            // A node found only in the other set is added for its payload, and that payload is
            // then flagged as ghost.
            Node ghost = this.graph.addNodeFor(n1.payload);
            ((AbstractElement) ghost.payload).setGhost(true);
         }
      }

      // Edges come after nodes, so ghost nodes added above can serve as the ends of ghost edges;
      // an edge with an end that has no equivalent is skipped.
      EdgeCursor ec = g.edgeIterator();
      while (ec.hasNext()) {
         Edge e1 = ec.next();
         Node ss2 = this.graph.findEquivalent(e1.source);
         if (ss2 != null) {
            Node ts2 = this.graph.findEquivalent(e1.target);
            if (ts2 != null) {
               Edge e2 = ss2.edgeTo(ts2);
               if (e2 != null) {
                  // edge highlight flag
                  e2.setFlag(16777216, false);
               } else if (inclGhosts) {
                  // edge ghost flag
                  ss2.connectTo(ts2).setFlag(33554432, true);
               }
            }
         }
      }
   }

   /**
    * With parsed true every node and edge becomes highlighted, with false the highlight is
    * cleared; ghost flags are cleared either way.
    */
   public void resetFlags(boolean parsed) {
      NodeCursor nc2 = graph.nodeIterator();
      while (nc2.hasNext()) {
         AbstractElement e2 = (AbstractElement) nc2.next().payload;
         e2.setHighlighted(parsed);
         e2.setGhost(false);
      }
      EdgeCursor ec2 = graph.edgeIterator();
      while (ec2.hasNext()) {
         Edge e2 = ec2.next();
         // edge highlight and ghost flags
         e2.setFlag(16777216, parsed);
         e2.setFlag(33554432, false);
      }  
   }
   
   /** Starts a comparison (everything counts as new until a base is merged) or ends one. */
   public void setComparing(boolean comparing) {
      resetFlags(comparing);
   }

   public void addPendingNode(Node n) {
      this.pendingNodes.add(n);
   }
   
   public List getPendingNodes() {
      // The live list is returned, so changes a caller makes are seen by this set.
      return this.pendingNodes;
   }
   
   public void applyTransformations(NameTransform trans, JobContext ji) {
      Message m = new Message(ji, "Applying transformations");
      ji.beginMessage(m);
      applyNameTransform(trans);
      ji.endMessage(m);
   }

   private void applyNameTransform(NameTransform nt) {

      // Taken from the transform's size, or 0 when there is no transform.
      totalNames = (nt == null ? 0 : nt.size());

      // Skipped only when there is nothing to apply and nothing to undo; with changedNames still
      // nonzero, a null or empty transform still runs and clears the previous renames.
      if (totalNames > 0 || changedNames > 0) {
         changedNames = 0;

         NodeCursor nc = graph.nodeIterator();
         while (nc.hasNext()) {
            AbstractElement xe = (AbstractElement) nc.next().payload;
            if (xe instanceof NamedElement) {
               NamedElement ele = (NamedElement) xe;
               if (ele.isRenamable()) {
                  // Custom names are cleared first so each pass starts from the defaults; with no
                  // transform, the element simply keeps its default name.
                  ele.setCustomName(null);
                  if (nt == null) continue;

                  String defaultName = ele.getDefaultName();
                  String newName = nt.transform(defaultName, ele).toString();
                  // A transform that returns the default name unchanged sets no custom name and
                  // does not add to changedNames.
                  if (!newName.equals(defaultName)) {
                     ele.setCustomName(newName);
                     changedNames++;
                  }
               }
            }
         }
      }
   }

   public int getTotalNames() {
      return totalNames;
   }

   public int getChangedNames() {
      return changedNames;
   }

   public List getNodeList() {
      return nodeList;
   }

   /** Records a problem met while building the set, under its category. */
   public void addIssue(String category, Object issue) {
      // Categories keep the order they were first seen in, because the map is linked, and each
      // list grows in call order.
      List list = (List) issues.get(category);
      if (list == null) {
         list = new ArrayList();
         issues.put(category, list);
      }
      list.add(issue);
   }

   /** The problems met while building the set: category to list of issues, in the order met. */
   public java.util.Map getIssues() {
      // The live map is returned, not a copy.
      return issues;
   }

}

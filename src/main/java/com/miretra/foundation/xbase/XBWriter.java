package com.miretra.foundation.xbase;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.props.DefaultProperties;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.job.DefaultJobContext;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobContext;
import com.miretra.util.xml.XmlWriter;

import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Responsible for generating a saved state file for
 * elementary models. It's an abstract class that should
 * be subclassed by adapter specific writers
 */
public abstract class XBWriter {

   /**
    * Rebuilt on every write. Ids start at 1 and follow iteration order. Marked nodes get ids too,
    * so written ids can have gaps.
    */
   private Map ids = new HashMap();
      // map: Node -> ID

   /**
    * Writes XBase graph to an output stream.
    */
   public final void write(
      XbSet xe,
      OutputStream os, 
      String name) throws Exception {

      write(
            xe, os, new DefaultJobContext(name, true, true));
   }
   
   /**
    * Writes XBase graph to an output stream.
    */
   public final void write(
      Graph g,
      OutputStream os, 
      String name) throws Exception {

      write(
            g, os, new DefaultJobContext(name, true, true));
   }   
   
   /**
    * Writes XBase graph to an output stream.
    */
   public final void write(
      XbSet xe,
      OutputStream os, 
      JobContext ji) throws Exception {
      
      write(xe.graph, os, ji);
   }
      
   /**
    * Writes XBase graph to an output stream.
    */
   public final void write(
      Graph g,
      OutputStream os, 
      JobContext ji) throws Exception {

      XmlWriter writer = new XmlWriter(os);

      // Progress advances once per node and edge visited, including marked ones that are skipped.
      Job cs = new Job(
            ji, "Writing snapshot", g.elementCount());
      ji.beginTask(cs);

      writeGraph(writer, g, ji, cs);

      ji.endTask(cs);
   }

   /**
    * Every property added by collectAttributes becomes an attribute of the element currently open
    * in the writer.
    */
   public void writeAttributes(
      XmlWriter w2, 
      AbstractElement e2) 
   throws Exception {
      
      PropertyMap props = collectAttributes(
         new DefaultProperties(), e2);

      String[] val = props.names();
      for (int i = 0; i < val.length; i++) {
         w2.attribute(
            val[i], props.getValue(val[i]));
      }     
   }
   
   /**
    * Hook for writing extra content after the graph header; does nothing by default.
    * @param writer
    * @param nc
    */
   protected void writeExtras(XmlWriter writer, NodeCursor nc) {}
      
   /**
    * Sub-classes can/should add to the property set given
    * @param ps property set where attributes should be added
    * @param e2 elem that contains extra data and an adapter write can process
    */
   abstract public PropertyMap collectAttributes(PropertyMap ps, AbstractElement e2) 
   throws Exception;

   /**
    * Concrete adapter writers must implement this method
    * @param writer the xml writer
    * @param n2 the currect element node
    * @param e2 the actual element
    */
   abstract protected void writeNodeDetails(
      XmlWriter writer,
      Node n2,
      AbstractElement e2)
      throws Exception;

   private void writeGraph(
      XmlWriter writer,
      Graph g,
      JobContext ji, 
      Job cs
      ) throws Exception {

      // Marked nodes and edges are not written, so size and count subtract them. For example, 10
      // nodes with 2 marked gives count 8.
      int cnt1 = g.countMarkedNodes();
      int cnt2 = g.countMarkedEdges();
      int sum12 = cnt2 + cnt1;

      writer.openElement("xb-graph");
      writer.attribute("size", g.elementCount() - sum12);
      
      // writeExtras gets its own cursor, so consuming it does not affect the id pass below.
      writeExtras(writer, g.nodeIterator());
      
      // All ids must be assigned before any node or edge is written, because idOf throws for a
      // node without one.
      this.ids.clear();

      NodeCursor nc = g.nodeIterator();
      while (nc.hasNext()) {

         Node n1 = nc.next();

         int iId = ids.size() + 1;
         ids.put(n1, new Integer(iId));
      }

      writer.openElement("nodes");
      writer.attribute("count", g.getNodes().size() - cnt1);
      // Write order comes from iteratorFor and may differ from id order. Readers resolve nodes by
      // id, not by position.
      NodeCursor nc2 = iteratorFor(g.getNodes());
      while (nc2.hasNext()) {
         // On cancel the loop stops, but the closing tags below are still written, giving a
         // well-formed partial document.
         if (cs.isCancelled()) break;

         Node n2 = nc2.next();
         writeNode(writer, n2);
         ji.advance(cs, true);
      }

      writer.closeElement("nodes");

      writer.openElement("edges");
      writer.attribute("count", g.getEdges().size() - cnt2);

      EdgeCursor ec = g.edgeIterator();
      while (ec.hasNext()) {
         if (cs.isCancelled()) break;

         Edge e = ec.next();
         writeEdge(writer, e);
         ji.advance(cs, true);
      }

      writer.closeElement("edges");
      writer.closeElement("xb-graph");
   }

   /**
    * Returns iterator for writing the specified nodes. May be
    * overridden in subclasses to nondefault behaviour.
    */
   protected NodeCursor iteratorFor(Collection coll) {
      return new NodeCursor(coll);
   }
   
   protected void writeNode(XmlWriter writer, Node n2) throws Exception {
      try {

         // A skipped marked node still holds the id assigned in writeGraph.
         if (n2.graph.isMarked(n2)) return;

         AbstractElement e2 = n2.payload instanceof ElementProvider ?
               ((ElementProvider) n2.payload).getElement() : (AbstractElement) n2.payload;

         writer.openElement("node");

         writer.attribute("modifiers", e2.getModifiers());
         writer.attribute("id", idOf(n2));
         // STATE_NONE is omitted. XBReader reads a missing state as STATE_NONE.
         if (e2.getState() != AbstractElement.STATE_NONE) {
            writer.attribute("state", e2.getState());
         }

         writeAttributes(writer, e2);

         writeNodeDetails(writer, n2, e2);

         writer.closeElement("node");

      } catch (Exception ex) {

         // Logs the node and its payload class, then rethrows the same exception.
         HeadwayLogger.severe("---> Failed to persistNode: " + n2);
         if (n2.payload != null)
            HeadwayLogger.severe("---> Tried to persistNode: " + n2.payload.getClass());

         throw ex;
      }
   }

   private void writeEdge(XmlWriter writer, Edge e) throws Exception {      
      try {

         if (e.source.graph.isMarked(e)) return;

         // mask of the flags that are persisted
         int flags = e.getFlags() & 0xc0ffffff;
         
         // The mask 0xc0ffffff clears bits 24 to 29, which include the highlight and ghost flags,
         // so view flags are not saved.
         writer.openElement("edge");

         writer.attribute("from", idOf(e.source));
         writer.attribute("to", idOf(e.target));
         writer.attribute("flags", flags);
         
         // A negative discovery index is not written. XBReader reads a missing lineno as -1.
         if (e.getDiscoveryIndex() > -1) {
            writer.attribute("lineno", e.getDiscoveryIndex());
         }

         writer.closeElement("edge");

      } catch (Exception ex) {

         HeadwayLogger.severe("---> Failed to persistEdge: " + e);
         throw ex;
      }
   }

   protected void writeOption(XmlWriter writer, String id, boolean b) {
      writer.openElement("option");
      writer.attribute("name", id);
      writer.attribute("value", b);
      writer.closeElement("option");
   }

   final protected int idOf(Node n2) {
      return idOf(
         n2, n2.graph);
   }

   /**
    * A node from another graph is mapped to its equivalent here. If there is no equivalent, or it
    * has no id, IllegalStateException is thrown.
    */
   final protected int idOf(Node n2, Graph g) {
      if (n2.graph != g) {
         n2 = g.findEquivalent(n2);
      }

      Integer integer = (Integer) ids.get(n2);
      if (integer == null) {
         throw new IllegalStateException("No id for " + n2);
      } else {
         return integer.intValue();
      }
   }
}

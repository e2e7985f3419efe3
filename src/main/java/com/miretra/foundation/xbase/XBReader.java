/*
 * Rebuilds a graph of elements from a saved XML snapshot, acting as the handler that XmlParser
 * calls back for each tag. read requires a builder, parses the stream, then wraps the graph and
 * builder in an XbSet. An xb-graph tag starts a progress job sized by its size attribute. Each
 * node tag becomes an element through newElement then createElement, and its file id is mapped to
 * its graph node in nodeMap. Each edge tag looks both of its ends up in that map, so nodes must
 * come before the edges that name them. With a benchmark set, the reader fills the benchmark's own
 * graph, reusing matching nodes and edges and clearing their highlight.
 */
package com.miretra.foundation.xbase;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.XmlHandler;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.job.DefaultJobContext;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.job.JobContext;
import com.miretra.util.key.DuplicateKeyException;
import com.miretra.util.xml.XmlParser;
import com.miretra.util.xml.XmlSerializable;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Responsible for loading a saved state file into a graph.
 * It's an abstract class, so should be subclassed by adapter specific
 * readers to create the elements loaded.
 */
public abstract class XBReader extends XmlHandler 
implements XmlSerializable {

   private Graph graph = new Graph();

   // ------ builder --------------------
   private XBaseBuilder builder;
   private JobContext progress = new DefaultJobContext("Reading snapshot", true, true);
   private Job progressTask = null;
   /**
    * When set, the reader loads into this set's graph and builder and reuses the nodes and edges
    * it already has instead of adding new ones.
    */
   private XbSet benchmark;
   // map: id -> Node
   private Map nodeMap = new HashMap();
   //-----------------------------------

   // -- abstract contracts -----------------------------------------------------
   abstract public AbstractElement newElement(PropertyMap ps) throws Exception;
   //--------------------------------------------------------------------------
   /**
    * Subclasses should implement this method to return the element for a 
    * node tag. The method may read the SPECIFIC attributes for the element 
    * from the set of Properties given.
    * @param ps set of properties corresponding to an element XML tag
    * @param elem element created by <tt>newElement</tt>
    * @return the element to add - may return the same object as <tt>elem</tt>
    * @throws Exception
    */
   abstract protected AbstractElement createElement(PropertyMap ps, AbstractElement elem) throws Exception;

   /**
    * Called on the xb-graph tag with that tag's attributes, before the progress job is created.
    */
   protected void onGraphStart(PropertyMap ps) throws Exception {
      /* do nothing by default */
   }

   /**
    * Called when the xb-graph tag closes, before the progress task ends; by then every node and
    * edge tag has been read.
    */
   protected void onGraphLoaded(Graph g, XBaseBuilder b) {
      /* do nothing by default */
   }

   public final void setProgress(JobContext ji) {
      // Null is refused because startElement and endElement call the context without checking it.
      if (ji == null) throw new IllegalArgumentException("XBReader job cannot be null");
      this.progress = ji;
   }

   public final JobContext getProgress() {
      return this.progress;
   }

   public final void setBuilder(XBaseBuilder b) {
      this.builder = b;
   }

   public final XBaseBuilder getBuilder() {
      // Throws instead of returning null, so callers can rely on getting a builder.
      if (builder == null)
         throw new IllegalStateException("No builder for XBReader");
      else
         return builder;
   }

   public final XbSet read(InputStream in) throws Exception {
      reset();

      // Checked before parsing because the XbSet built at the end rejects a null builder.
      if (builder == null) {
         throw new IllegalStateException("XBReader - XBase builder instance not set!");
      }

      try {
         XmlParser.parse(new InputSource(in), this);
      } catch (SAXException e) {
         // A cancellation raised by checkCancelled in startElement arrives wrapped in a
         // SAXException and is recognised through either its cause or its wrapped exception. It is
         // swallowed, so read returns a set holding whatever was loaded up to that point, while
         // any other parse error is rethrown.
         if (e.getCause() instanceof JobCancelledException ||
               e.getException() instanceof JobCancelledException)
            ; // cancelled: keep what was read so far
         else
            throw e;
      }

      // Emptied so that ids from this file cannot resolve edges in a later read.
      nodeMap.clear();

      // Throws EmptyBaseException if the graph has no nodes and the builder does not allow an
      // empty set.
      return new XbSet(graph, builder);
   }
   
   private boolean shouldLoad(AbstractElement element){
	   String packageName = element.getKey().toString().replaceAll("/", "."); 
	   return !(packageName.startsWith("com.acme.geoph.pvWorkflowCatalog.") || packageName.startsWith("com.acme.geoph.pvISet.") || packageName.startsWith("com.acme.geoph.pvEzValidator.") ||
		packageName.startsWith("com.acme.geoph.pvImageComposer.") || packageName.startsWith("com.acme.geoph.pvINote.") || packageName.startsWith("com.acme.geoph.pvmap.") ||
		packageName.startsWith("com.acme.geoph.interpretation.") || packageName.startsWith("com.acme.geoph.pvDataSelector.") || packageName.startsWith("com.acme.geoph.pvDiskCache.") ||
		packageName.startsWith("com.acme.geoph.pvInterp.") || packageName.startsWith("com.acme.geoph.FaultHeave.") || packageName.startsWith("com.acme.geoph.pvProbe2D.") ||
		packageName.startsWith("com.acme.geoph.wellsection.") || packageName.startsWith("com.acme.geoph.dataType.") || packageName.startsWith("com.acme.geoph.toolkit.") ||
		packageName.startsWith("com.acme.geoph.pvMistie.") || packageName.startsWith("com.acme.geoph.pres.") || packageName.startsWith("com.acme.geoph.fns.") ||
		packageName.startsWith("com.acme.geoph.plugin.") || packageName.startsWith("com.acme.geoph.algo.") || packageName.startsWith("com.acme.geoph.cube.") ||
		packageName.startsWith("com.acme.geoph.util.") || packageName.startsWith("com.acme.geoph.data.") || packageName.startsWith("com.acme.vizfw.dataplugin.") ||	packageName.startsWith("com.acme.vizfw.type."));
   }
   

   public void startElement(String name, PropertyMap ps) throws Exception {
      // Checking first lets a cancelled job stop the parse at the next tag.
      progress.checkCancelled();

      if ("xb-graph".equals(name)) {

         // size sets how many advance steps the job expects, one for each node tag and each edge
         // tag below.
         int size = ps.getInt("size");
         this.onGraphStart(ps);
         this.progressTask = new Job(progress, getTaskName(), size);
         progress.beginTask(progressTask);

      } else if ("node".equals(name)) {

         // The file's id for this node, used only to resolve edges during this read.
         Integer id = new Integer(ps.getInt("id"));
         int modifiers = ps.getInt("modifiers");
         // state is optional and defaults to STATE_NONE, the one state the writer leaves out.
         int state = ps.getInt("state", AbstractElement.STATE_NONE);
         // newElement builds the base element and createElement may fill it from the tag's own
         // attributes or return another object; modifiers and state are then set on whichever
         // object comes back.
         AbstractElement element = createElement(ps, newElement(ps));
         element.setModifiers(modifiers);
         element.setState((byte) state);

         try {
            // Without a benchmark this is always null, so a new node is added; with one, the node
            // whose payload has the same key is reused.
            Node existing = findExistingNode(element);
            if (existing == null)
               existing = graph.addNodeFor(element);
            // The id is mapped even for a reused node, so edges in this file attach to the
            // benchmark graph's node.
            putNode(id, existing);
         } catch (DuplicateKeyException kex) {
            // A duplicate key drops this node but the load goes on; its id stays unmapped, so
            // edges that name it are skipped below.
            HeadwayLogger.severe("Continuing load BUT duplicate key found in XBReader: " + kex.toString());
         }

         progress.advance(progressTask, true);

      } else if ("edge".equals(name)) {
         // The lookups are not required, so an edge with an unmapped end is skipped rather than
         // failing the load.
         Node ss = lookupNode(ps.getInt("from"), false);
         Node ts = lookupNode(ps.getInt("to"), false);

         if (ss != null && ts != null) {
            // An existing edge keeps its own flags and discovery index; only a newly connected
            // edge takes the values from the file.
            Edge existing = findEdge(ss, ts);
            if (existing == null) {
               Edge e2 = ss.connectTo(ts);
               e2.setFlags(ps.getInt("flags"));
               
               // lineno is optional, and -1 means absent, matching the writer, which writes it
               // only for a non-negative discovery index.
               int lineno = ps.getInt("lineno", -1);
               if (lineno > -1) e2.setDiscoveryIndex(lineno);
            }
         }

         // Every edge tag advances the job, even a skipped one, so the steps add up to size.
         progress.advance(progressTask, true);
      }
   }

   public final void endElement(String name) throws Exception {
      if ("xb-graph".equals(name)) {
         // The hook runs before the task ends, so its work still counts inside the progress job.
         this.onGraphLoaded(graph, builder);
         progress.endTask(progressTask);
         progressTask = null;
      }
   }

   public String getTaskName() {
      return "Reconstructing elementary model";
   }

   /**
    * To reuse existing nodes when reading
    */
   public void setBenchmark(XbSet xe) {
      // Null is refused; a reader that needs no benchmark should be a fresh instance.
      if (xe == null) {
         throw new IllegalArgumentException("Can't unset benchmark (use a new instance instead)");
      } else {
         this.benchmark = xe;
         // From here on, read adds to the benchmark's graph instead of building a new one.
         this.graph = xe.graph;
         this.builder = xe.builder;
      }
   }

   final public XbSet getBenchmark() {
      return benchmark;
   }

   /**
    * If resetFlags(true) was called on the benchmark first, the nodes still highlighted after the
    * read are those the file did not contain.
    */
   private Node findExistingNode(AbstractElement element) {

      Node existing = null;

      if (benchmark != null) {

         // Matched by key, so the element just built from the tag, along with the modifiers and
         // state set on it, is not added and the existing payload stays.
         existing = graph.findNodeOrNull(element.getKey());

         if (existing != null) {
            AbstractElement existingElem = (AbstractElement) existing.payload;

            existingElem.setHighlighted(false);
         }
      }

      return existing;
   }

   /**
    * Same rule for edges: an existing edge is looked up only when there is a benchmark, and its
    * highlight flag is cleared to show the file has it.
    */
   private Edge findEdge(Node ss, Node ts) {
      Edge existing = null;
      if (benchmark != null) {
         existing = ss.edgeTo(ts);
         if (existing != null) {
            // clear the edge highlight flag
            existing.setFlag(16777216, false);
         }
      }
      return existing;
   }

   final protected void putNode(Integer iId, Node n) {
      nodeMap.put(iId, n);
   }

   final protected Node requireNode(int iId) {
      return lookupNode(iId, true);
   }

   final protected Node lookupNode(int id, boolean required) {
      // The id is boxed to match the Integer keys that putNode stores.
      Node node = (Node) nodeMap.get(new Integer(id));
      // When required, an unknown id is logged with its stack trace and then thrown; otherwise
      // null is returned for the caller to skip.
      if (node == null && required) {
         IllegalStateException ex = new IllegalStateException("Unknown id " + id);
         HeadwayLogger.logStackTrace(ex);
         throw ex;
      }
      return node;
   }

}

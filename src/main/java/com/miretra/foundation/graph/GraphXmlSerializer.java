package com.miretra.foundation.graph;

import com.miretra.util.props.PropertyMap;
import com.miretra.util.props.PropertyException;
import com.miretra.util.key.Keyed;
import com.miretra.util.xml.XmlSerializable;
import com.miretra.util.xml.XmlWriter;
import com.miretra.util.xml.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Graph serializer using a simple XML format.
 * You can use an implementation of {@link GraphXmlListener} to add arbitrary XML elements to
 * the output, and read them back out again.
 * 
 */
public class GraphXmlSerializer implements GraphXmlListener {

  /**
   * the active subclass (defaults to this object, which is a GraphXmlListener)
   */
  private final GraphXmlListener l;

  /**
   * Constructs a serializer with a default listener object
   * which just listens for node and edge events and does nothing.
   */
  public GraphXmlSerializer() {
    this(null);
  }

  /**
   * Constructs a serializer with the given listener; if it is null, this
   * serializer acts as its own listener.
   */
  public GraphXmlSerializer(GraphXmlListener l) {
    // Without a listener, this serializer's own no-op hooks are used and nodes are read back as
    // NodeKey values.
    this.l = l != null ? l : this;
  }

  public void write(Graph g, OutputStream os) throws IOException {
    XmlWriter w = new XmlWriter(os);
    w.startElement("graph");
    l.writeGraphExtras(w, g);

    // Ids start at 1 in node iteration order and are meaningful only within one document.
    int nextId = 1;
    Map nodeToId = new HashMap();

    // write out nodes

    NodeCursor i = g.nodeIterator();
    while (i.hasNext()) {
      Node n = i.next();
      nodeToId.put(n, new Integer(nextId));

      w.startElement("node");
      w.attribute("id", nextId);
      // Writes the node's label (its payload's toString), not getName.
      w.attribute("name", n.toString());
      l.writeNodeExtras(w, n);

      w.endElement("node");

      nextId++;
    }

    // write out edges

    EdgeCursor j = g.edgeIterator();
    while (j.hasNext()) {
      Edge e = j.next();
      Integer i0 = (Integer) nodeToId.get(e.source);
      Integer i1 = (Integer) nodeToId.get(e.target);

      w.startElement("edge");
      w.attribute("from", i0.toString());
      w.attribute("to", i1.toString());

      w.attribute("weight", e.getWeight());
      w.attribute("flags", e.getFlags());
      l.writeEdgeExtras(w, e);

      w.endElement("edge");
    }

    w.endElement("graph");
  }

  public Graph readFromReader(Reader r) throws Exception {
    GraphXmlHandler gx = new GraphXmlHandler();
    XmlParser.parse(new InputSource(r), gx);
    return gx.graph;
  }

  public Graph readFromStream(InputStream is) throws Exception {
    GraphXmlHandler gx = new GraphXmlHandler();
    XmlParser.parse(new InputSource(is), gx);
    return gx.graph;
  }

  /**
   * Handles parsing the graph, building its nodes and edges as the
   * elements arrive.
   */
  private class GraphXmlHandler implements XmlSerializable {

    final Graph graph = new Graph();

    private final Map nodesById = new HashMap();

    public void startElement(String elementName, PropertyMap atts)
        throws PropertyException {
      if ("graph".equals(elementName)) {
        // Called on the graph start element, before any node or edge, matching the order in which
        // writeGraphExtras writes.
        l.onGraphAttributes(atts);

      } else if ("node".equals(elementName)) {
        int id = atts.getInt("id");
        String name = atts.getString("name");

        Node n = graph.addNodeFor(l.createNodeValue(id, name, atts));
        // A repeated id replaces the earlier map entry, so later edges use the newer node.
        nodesById.put(new Integer(id), n);

      } else if ("edge".equals(elementName)) {
        int id0 = atts.getInt("from");
        int id1 = atts.getInt("to");
        int weight = atts.getInt("weight");
        int flags = atts.getInt("flags");

        // An edge naming an id not yet read fails. A missing target makes connectTo throw
        // IllegalArgumentException; a missing source throws NullPointerException.
        Edge e = ((Node) nodesById.get(new Integer(id0)))
            .connectTo(((Node) nodesById.get(new Integer(id1))));
        // A repeated edge reuses the existing one and overwrites its weight and flags.
        e.setWeight(weight);
        e.setFlags(flags);

      }
    } // startElement

    /**
     * All work happens at element start.
     */
    public void endElement(String elementName) {
    }

  }

  /**
   * A simple {@link Keyed} wrapper object used for storing nodes within a deserialized graph. The
   * key for this node wraps an object containing a unique ID code and a name. This
   * payload keyed object is stored in a {@link Node}.
   */
  public static class NodeKey implements Keyed {

    /**
     * Equality uses only this id, so two nodes with the same name but different ids stay distinct.
     */
    final int hash;

    final Object value;

    NodeKey(int hash, Object value) {
      this.hash = hash;
      this.value = value;
    }

    /**
     * The key object is the wrapper itself, so graph lookups go through the hashCode and equals
     * below.
     */
    public Object getKey() {
      return this;
    }

    public int hashCode() {
      return hash;
    }

    public boolean equals(Object o) {
      if (o != null && o instanceof NodeKey) {
        NodeKey k = (NodeKey) o;
        return hash == k.hash;
      } else {
        return false;
      }
    }

    public String toString() {
      return value.toString();
    }

  } // end of NodeKey

  public void onGraphAttributes(PropertyMap attributes) {
  }

  public void writeGraphExtras(XmlWriter w, Graph g) throws IOException {
  }

  public void writeNodeExtras(XmlWriter w, Node n) throws IOException {
  }

  public void writeEdgeExtras(XmlWriter w, Edge e) throws IOException {
  }

  public Keyed createNodeValue(int id, String name, PropertyMap atts)
      throws PropertyException {
    return new NodeKey(id, name);
  }

}

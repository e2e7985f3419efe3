package com.miretra.foundation.graph;

import com.miretra.util.key.Keyed;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.props.PropertyException;
import com.miretra.util.xml.XmlWriter;

import java.io.IOException;

/**
 * Hooks for reading and writing extra XML attributes of graphs, nodes and edges.
 * Each hook has two names; an implementation overrides one of each pair and the other delegates to it.
 */
public interface GraphXmlListener {

  /**
   * Each pair below calls its partner. An implementation that overrides neither name of a pair
   * recurses until the stack overflows.
   */
  default void onGraphAttributes(PropertyMap attributes) { readAttributes(attributes); }

  default void readAttributes(PropertyMap attributes) { onGraphAttributes(attributes); }

  /**
   * The write hooks have the same rule: override writeGraphExtras or writeGraph, and likewise for
   * nodes and edges.
   */
  default void writeGraphExtras(XmlWriter w, Graph g) throws IOException { writeGraph(w, g); }

  default void writeGraph(XmlWriter w, Graph g) throws IOException { writeGraphExtras(w, g); }

  default void writeNodeExtras(XmlWriter w, Node n) throws IOException { writeNode(w, n); }

  default void writeNode(XmlWriter w, Node n) throws IOException { writeNodeExtras(w, n); }

  default void writeEdgeExtras(XmlWriter w, Edge e) throws IOException { writeEdge(w, e); }

  default void writeEdge(XmlWriter w, Edge e) throws IOException { writeEdgeExtras(w, e); }

  /** Creates the payload of a node read from XML. */
  default Keyed createNodeValue(int id, String name, PropertyMap atts) throws PropertyException {
    // Override createNodeValue or readNode; overriding neither recurses endlessly.
    return readNode(id, name, atts);
  }

  default Keyed readNode(int id, String name, PropertyMap atts) throws PropertyException {
    return createNodeValue(id, name, atts);
  }
}

package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.graph.vol.Edge;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.build.model.ArtifactRef;
import com.miretra.graph.classes.ClassFileGraph;
import com.miretra.graph.classes.ClassVertex;
import com.miretra.util.StreamUtil;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlParser;
import com.miretra.util.xml.XmlSerializable;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Loads an xml file into a ClassFileGraph
 *
 */
public class SeaviewXmlLoader implements XmlSerializable {

  private final ClassFileGraph graph;
  private final Map nodesById = new HashMap();

  /**
   * <p>Constructor for the SeaviewXmlLoader object</p>
   *
   * @param graph The ClassFileGraph that should be populated
   * @param in The (non-zipped) XML stream
   * @throws Exception Thrown if a problem occurs while reading the XML input stream
   */
  public SeaviewXmlLoader(ClassFileGraph graph, InputStream in) throws Exception {

    this.graph = graph;
    // The graph is linked to this loader before parsing starts.
    graph.setLoader(this);

    try {
      XmlParser.parse(new InputSource(in), this);
    } finally {
      // The stream is always closed, even when parsing throws.
      StreamUtil.closeQuietly(in);
    }
  }

  /**
   * Implementation of the XmlSerializable interface
   *
   * @param elementName the ElementName (node or edge)
   * @param atts the PropertyMap instance
   * @throws Exception thrown by the SAX Handler
   */
  public void startElement(String elementName, PropertyMap atts) throws Exception {
    // A node element without a classname attribute is skipped and never registered by id, so edges
    // that refer to it are dropped.
    if ("node".equals(elementName)) {
      if (atts.find("classname") != null) {
        ArtifactRef ref = ArtifactRef.parse(atts.get("classname"));
        String key = atts.get("id");

        // Existing vertices are reused and only marked present. Only newly created ones get state
        // 0.
        ClassVertex node = (ClassVertex) graph.getNode(ref);
        if (node == null) {
          node = graph.createVertex(ref);
          graph.addNode(node);
          node.setState(0);
        }

        node.setPresent(true);

        // A repeated id replaces the earlier mapping.
        nodesById.put(key, node);
      }
    } else if ("edge".equals(elementName)) {
      // Edges resolve ids through nodesById, so both end nodes must appear earlier in the
      // document. Otherwise the edge is silently skipped.
      Node from = (Node) nodesById.get(atts.get("from"));
      if (from != null) {
        Node to = (Node) nodesById.get(atts.get("to"));
        if (to != null) {
          Edge edge = from.getEdge(to);
          // A repeated edge reuses the existing one rather than adding a parallel edge.
          if (edge == null) {
            edge = from.addEdgeTo(to);
            edge.setState(0);
          }

          edge.setPresent(true);
        }
      }
    }
  }

  public void endElement(String ignoreElementName) throws Exception {
  }

}

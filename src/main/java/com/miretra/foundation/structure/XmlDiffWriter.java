package com.miretra.foundation.structure;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.util.xml.XmlWriter;

import java.util.Collection;
import java.util.List;

/**
 * Writer that compares two model graphs for differences.
 */
public class XmlDiffWriter {

  private final ModelGraph model;
  private final ModelGraph baseline;

  public XmlDiffWriter(ModelGraph model, ModelGraph baseline) {

    this.model = model;
    this.baseline = baseline;

  }

  /**
   * Writes three sections in order: "deleted", "added" and "changed".
   */
  public void writeDiff(XmlWriter xml) {

    try {

      // The flag is static and affects every ScopedNode until the finally block restores it, even
      // on an exception.
      ScopedNode.shortNames = false;

      // Find nodes deleted between model and the baseline ("left")
      xml.startElement("deleted");
      // A node present in the first graph with no node under the same key in the second is written
      // here. The same method with swapped arguments yields the "added" section.
      writeMissingNodes(baseline, model, xml);
      xml.endElement("deleted");

      // Find nodes added in model that didn't exist in baseline ("right")
      xml.startElement("added");
      writeMissingNodes(model, baseline, xml);
      xml.endElement("added");

      // Find any edge changes
      xml.startElement("changed");
      writeEdgeChanges(model, baseline, xml);
      xml.endElement("changed");

    } finally {

      ScopedNode.shortNames = true;

    }

  }

  private void writeMissingNodes(ModelGraph model, ModelGraph baseline, XmlWriter xml) {

    for (HiNode node1 : (Collection<HiNode>) model.getAllNodes()) {

      if (!node1.isFullyVisible())
        continue;

      // Node 2 is the other node.
      HiNode node2 = baseline.getNode(node1.getKey(), false);

      // Nodes that are found but have a different type are also written, with an extra target-type
      // attribute.
      if (node2 == null) {

        xml.startElement("node");
        xml.attribute("key", node1);
        xml.attribute("type", node1.getTypeName());
        xml.endElement("node");

      } else if (!node1.getTypeName().equals(node2.getTypeName())) {

        // The node was found, but is of a different type. Report that too

        xml.startElement("node");
        xml.attribute("key", node1);
        xml.attribute("type", node1.getTypeName());
        xml.attribute("target-type", node2.getTypeName());
        xml.endElement("node");

      }

    }

  }

  private void writeEdgeChanges(ModelGraph model, ModelGraph baseline, XmlWriter xml) {

    for (HiNode hn : (Collection<HiNode>) model.getAllNodes()) {

      if (!hn.isFullyVisible())
        continue;

      HiNode realOne = baseline.getNode(hn.getKey(), false);

      // Ignore non-entities and check if the node existed
      if (!(hn instanceof EntityNode) || !(realOne instanceof EntityNode))
        continue;

      // Try and check the relations. It's a good place to go find problems

      EntityNode realEntity = (EntityNode) hn;
      EntityNode realOneOne = (EntityNode) realOne;

      // Direction 1 feeds the "to" counts and direction 0 feeds the "from" counts.
      int toCnt1 = countEdges(realEntity, 1), toCnt2 = countEdges(
          realOneOne, 1);

      int fromCnt1 = countEdges(realEntity, 0), fromCnt2 = countEdges(
          realOneOne, 0);

      if (toCnt1 != toCnt2) {

        xml.startElement("edge-count-to");
        xml.attribute("key", hn);
        xml.attribute("type", hn.getTypeName());
        xml.attribute("current", toCnt1);
        xml.attribute("baseline", toCnt2);
        xml.endElement("edge-count-to");

      }

      if (fromCnt1 != fromCnt2) {

        xml.startElement("edge-count-from");
        xml.attribute("key", hn);
        xml.attribute("type", hn.getTypeName());
        xml.attribute("current", fromCnt1);
        xml.attribute("baseline", fromCnt2);
        xml.endElement("edge-count-from");

      }

    }

  }

  /**
   * Counts only the edges that have no property in the entity's tree, which matches
   * ModelDiffReporter.countUnmatched.
   */
  private int countEdges(EntityNode e1, int inType) {

    int count = 0;

    for (Edge e : (List<Edge>) e1.getGraphNode().edgesOf(inType))
      if (e1.getTree().getProp(e) == null)
        count++;

    return count;

  }

}

/*
 * Wraps one graph Edge for the layering runtime. Source, target, weight and newness are read
 * straight from the edge. The forward and backward counts live in the edge's discovery and finish
 * indexes, so the weight setters and count getters share them. Comment, annotations and labels are
 * held only in the wrapper. Ordering follows the toString text.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A graph edge wrapped as an {@link LSRDependency} for processing by the layering runtime.
 */
public class LayeringDependency implements Violation, Comparable {
  
  public final Edge edge;

  private String sourceAnnotation;
  private String targetAnnotation;
  private String sourceLabel;
  private String targetLabel;

  
  
  /**
   * The comment starts as an empty string, while the annotations and labels start null.
   */
  private String comment = "";

  /**
   * Builds one wrapper per edge, in the order getEdges yields the edges.
   */
  public static LayeringDependency[] fromEdges(Graph edges) {
    List ll = new ArrayList(edges.getEdges());
    LayeringDependency[] result = new LayeringDependency[ll.size()];

    for (int i = 0; i < ll.size(); i++) {
      result[i] = new LayeringDependency((Edge)ll.get(i));
    }

    return result;
  }

  public LayeringDependency(Edge e) {
    edge = e;
  }

  public Edge getEdge() {
    return edge;
  }

  public Object getSource() {
    return edge.source;
  }

  public String getNavigatableSourceName() {
    return edge.source.toString();
  }

  public Object getTarget() {
    return edge.target;
  }

  public String getNavigatableTargetName() {
    return edge.target.toString();
  }

  /**
   * Newness is whatever EdgeRules.isFlagSetNegative reports for the edge.
   */
  public boolean isNew() {
    return EdgeRules.isFlagSetNegative(edge);
  }

  /**
   * Does nothing here, whatever the source and model.
   */
  public void violates(RuntimeEntry source, LayerRuntime model) {
  }

  /**
   * Returns the contents of this dependency as an XML element of the form
   * <source>name</source><target>name</target>, for creating a simple
   * persisted output format.
   *
   * @return an XML element representation of this dependency (see description)
   */
  public Element toElement() {
    Element result = new Element("dependency");
    XmlUtils.put(result, "source", edge.source);
    XmlUtils.put(result, "target", edge.target);
    return result;
  }

  public int getWeight() {
    return edge.getWeight();
  }

  @Override
  public String toString() {
    // Yields text such as "a (3) b", which compareTo also uses for ordering.
    return edge.source + " (" + edge.getWeight() + ") " + edge.target;
  }

  /**
   * Sorts by text, so source name comes first and weight is compared as characters: "a (10) b"
   * sorts before "a (9) b" because '1' precedes '9'. The result is clamped to -1, 0 or 1.
   */
  public int compareTo(Object o) {
    LayeringDependency ld = (LayeringDependency)o;
    int f = toString().compareTo(ld.toString());
    if (f > 0) {
      return 1;
    }
    else if (f < 0) {
      return -1;
    }
    else {
      return 0;
    }
  }

  /**
   * Uses the same edge field as setSourceWeight, so setSourceWeight(5) is what this reads back.
   */
  public int getForwardCount() {
    return edge.getDiscoveryIndex();
  }

  /**
   * Uses the same edge field as setTargetWeight.
   */
  public int getBackwardCount() {
    return edge.getFinishIndex();
  }

  public void setComment(String s) {
    comment = s;
  }

  public String getComment() {
    return comment;
  }

//	 The annotation pertaining to the source.
  public void setSourceAnnotation(String an) {
    sourceAnnotation = an;
  }

  public String getSourceAnnotation() {
    return sourceAnnotation;
  }

//	 The annotation pertaining to the destination.
  public void setTargetAnnotation(String an) {
    targetAnnotation = an;
  }


  public String getTargetAnnotation() {
    return targetAnnotation;
  }

  public void setSourceWeight(int forwardCount) {
    edge.setDiscoveryIndex(forwardCount);
  }

  public void setTargetWeight(int backwardCount) {
    edge.setFinishIndex(backwardCount);
  }

  public void setSourceLabel(String sl) {
    sourceLabel = sl;
  }

  public String getSourceLabel() {
    return sourceLabel;
  }

  public void setTargetLabel(String tl) {
    targetLabel = tl;
  }

  public String getTargetLabel() {
    return targetLabel;
  }

}

/*
 * Builds diagram views that share one DefaultStyle: PartitionView nodes on the view's canvas, text
 * labels from a partition's toString, and EdgeNodes for relations.
 */
package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Relation;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;

/**
 * Default implementation of the {@link ViewFactory} interface.
 */
public class NodeFactory implements ViewFactory {

  protected final Style styleProvider;

  public NodeFactory() {
    styleProvider = new DefaultStyle();
  }

  public PartitionNode createPartitionView(GraphView gv, Partition data) {
    return new PartitionView(gv.getCanvas(), data);
  }

  public PNode createLabel(GraphView gv, Partition data) {
    return new PText(data.toString());
  }

  public BaseEdge createEdge(GraphView gv, Relation node) {
    // Null context and icon provider make EdgeNode show a plain weight PText instead of a
    // LabelNode.
    return new EdgeNode(null, node, null, styleProvider);
  }

}

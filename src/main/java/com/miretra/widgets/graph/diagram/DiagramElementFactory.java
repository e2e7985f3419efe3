package com.miretra.widgets.graph.diagram;

import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Relation;
import com.miretra.widgets.diagram.BaseEdge;
import com.miretra.widgets.diagram.DefaultStyle;
import com.miretra.widgets.diagram.GraphView;
import com.miretra.widgets.diagram.Style;
import com.miretra.widgets.diagram.ViewFactory;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;

/**
 * Builds the nodes and edges of a partition diagram; subclasses decide how partitions and relations look. The
 * edges share one style.
 */
public abstract class DiagramElementFactory implements ViewFactory {

  /**
   * The style every edge of the diagram is drawn with.
   */
  protected final Style edgeHandler = new DefaultStyle();

  public abstract PNode createNodeView(GraphView diagram, Partition partition);

  public abstract BaseEdge createEdgeView(GraphView diagram, Relation relation);

  /**
   * Partitions are drawn as ordinary nodes; override this to draw them differently.
   */
  public PNode createPartitionView(GraphView diagram, Partition partition) {
    return createNodeView(diagram, partition);
  }

  /**
   * The label's text is the partition's toString, without a shape around it.
   */
  public PNode createLabel(GraphView diagram, Partition partition) {
    return new PText(partition.toString());
  }

  /**
   * Delegates to createEdgeView; edgeHandler is the single style that subclasses share across
   * every edge.
   */
  public BaseEdge createEdge(GraphView diagram, Relation relation) {
    return createEdgeView(diagram, relation);
  }
}

/*
 * Creates the Piccolo views for a partition diagram. Partitions become PartitionNode views
 * labelled by the given renderer, and relations become edges whose arrows and stroke are picked
 * from the classification of the relation. The classifier is fetched once at construction from the
 * session profile and kept for the builder's lifetime.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Relation;
import com.miretra.foundation.model.RelationClassifier;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.diagram.BaseEdge;
import com.miretra.widgets.graph.diagram.DiagramElementFactory;
import com.miretra.widgets.diagram.EdgeNode;
import com.miretra.widgets.diagram.GraphView;
import com.miretra.widgets.graph.diagram.MultiEdgeNode;
import com.miretra.widgets.diagram.PartitionNode;
import com.miretra.widgets.icons.IconProvider;

import edu.umd.cs.piccolo.PNode;

/**
 *
 * <p>Title: CompositionViewBuilder</p>
 *
 *
 * <p> Renders partition and relations in partition diagrams </p>
 */
public class CompositionViewBuilder extends DiagramElementFactory {

  private final ApplicationContext host;
  private final ValueRenderer renderer;
  private final RelationClassifier classifier;

  public CompositionViewBuilder(ApplicationContext host,
      ValueRenderer labeller) {
    this.host = host;
    // Takes the classifier of the first view builder in the profile, so the profile must supply at
    // least one.
    this.classifier = host.getSession().getProfile().getViewBuilders()[0].getClassifier();
    this.renderer = labeller;
  }

  @Override
  public PNode createNodeView(GraphView diagram, Partition p) {
    return new PartitionNode(diagram.getCanvas(), p, renderer);
  }

  @Override
  public BaseEdge createEdgeView(GraphView diagram, Relation r) {
    // Relations flagged as multiple get a MultiEdgeNode. Both kinds get the inherited edgeHandler
    // and a new IconProvider over the UI icon set.
    EdgeNode edge = r.isMultiple() ? new MultiEdgeNode(diagram
        .getCanvas(), r, IconProvider.create(host.getUi().getIcons()), edgeHandler)
        : new EdgeNode(diagram.getCanvas(), r, IconProvider.create(host
            .getUi().getIcons()), edgeHandler);

    /* arrows and stroke depend on the classified relation type */
    int type = classifier.classify(r);
    // Types 1 and 2 get the same arrow indices and differ only in stroke style.
    if (type == 1) {
      edge.setArrowIndex(1, 1);
      edge.setStrokeStyle(0);
    } else if (type == 2) {
      edge.setArrowIndex(1, 1);
      edge.setStrokeStyle(1);
    } else if (type == 3) {
      edge.setArrowIndex(0, 2);
      edge.setStrokeStyle(0);
    } else {
      // Any type other than 1 to 3 keeps the arrows the edge was constructed with and only sets
      // stroke style 1.
      edge.setStrokeStyle(1);
    }

    return edge;
  }

}

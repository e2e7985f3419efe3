/*
 * A titled panel showing the node and edge counts of the graph item that a ViewFlags session
 * shows. As a ViewObserver it refills both labels on attach and reattach, resets them to "-" on
 * detach, and ignores graph events.
 */
package com.miretra.widgets.graphs.matrix;

import com.miretra.widgets.graphs.GraphEvent;
import com.miretra.widgets.graphs.GraphItem;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.graphs.ViewObserver;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the size of the graph of a session: its number of items and dependencies.
 */
public class StatsPanel extends JPanel implements ViewObserver {

  private final JLabel nodes = new JLabel();
  private final JLabel edges = new JLabel();

  public StatsPanel(ViewFlags flags) {
    super(new GridLayout(0, 1));
    setBorder(BorderFactory.createTitledBorder("Stats"));
    add(nodes);
    add(edges);
    // Both counts read "-" until an item is attached.
    show(null);
    flags.addView(this);
  }

  private void show(GraphItem item) {
    // Counts are read from the item's graph on each call, not stored.
    nodes.setText("Items: " + (item == null ? "-" : String.valueOf(item.getGraph().nodeCount())));
    edges.setText("Dependencies: " + (item == null ? "-" : String.valueOf(item.getGraph().getEdges().size())));
  }

  public void attach(GraphItem item) {
    show(item);
  }

  public void detach(GraphItem item) {
    show(null);
  }

  public void reattach(GraphItem item) {
    show(item);
  }

  /**
   * Selection changes do not change the size.
   */
  public void handleGraph(GraphEvent event) {
  }
}

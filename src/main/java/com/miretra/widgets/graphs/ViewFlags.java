package com.miretra.widgets.graphs;

import com.miretra.foundation.analysis.Partitioning;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.matrix.MatrixEntry;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.partition.Group;
import com.miretra.widgets.graph.GraphHost;
import com.miretra.widgets.graph.GraphHostListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The graph session of a browser: the graph item shown, the views attached to it, the host that draws it and the
 * view options (flags) they share.
 */
public class ViewFlags {

  public static final int SHOW_ITEMS = 0;
  public static final int SHOW_HIERARCHY = 1;
  public static final int TENTATIVE_SELECTION = 2;
  public static final int SELECT_ALL_WHEN_EMPTY = 3;

  /**
   * Menu labels of the options, by index.
   */
  public static final String[] optionLabels = { "Show items", "Show hierarchical dependencies",
      "Tentative selection", "Select all when nothing is selected" };

  /**
   * Preference keys of the edge kinds a diagram can show, by kind.
   */
  public static final String[] PREFERENCE_KEYS = { "graph.edges.dependency", "graph.edges.hierarchy",
      "graph.edges.feedback" };

  private static final Map<Object, ViewFlags> SESSIONS = new WeakHashMap<Object, ViewFlags>();

  private final boolean[] options = { true, false, false, true };
  private final List<ViewObserver> views = new ArrayList<ViewObserver>();
  private final List<GraphHostListener> listeners = new ArrayList<GraphHostListener>();
  private final List<GraphListener> graphListeners = new ArrayList<GraphListener>();
  private GraphItem current;
  private GraphHost host;
  private boolean allowed = true;

  /**
   * The session of the given browser, created on first use.
   */
  public static synchronized ViewFlags forBrowser(Object browser) {
    ViewFlags flags = SESSIONS.get(browser);
    if (flags == null) {
      flags = new ViewFlags();
      SESSIONS.put(browser, flags);
    }
    return flags;
  }

  public boolean getOption(int index) {
    return options[index];
  }

  public boolean isSet(int index) {
    return getOption(index);
  }

  public void setOption(int index, boolean value) {
    if (options[index] != value) {
      options[index] = value;
      fireModelChanged();
    }
  }

  /**
   * Adds a view; it is attached to the item shown at once.
   */
  public synchronized void addView(ViewObserver view) {
    views.add(view);
    if (current != null)
      view.attach(current);
  }

  public synchronized void addListener(GraphHostListener listener) {
    listeners.add(listener);
  }

  /**
   * The listener hears which item is shown and every change of its selection.
   */
  public synchronized void addListener(GraphListener listener) {
    graphListeners.add(listener);
  }

  public GraphItem getCurrentItem() {
    return current;
  }

  public GraphHost getHost() {
    return host;
  }

  /**
   * Sets the host that draws the graph, telling the listeners.
   */
  public synchronized void setHost(GraphHost newHost) {
    GraphHost old = host;
    host = newHost;
    for (GraphHostListener l : new ArrayList<GraphHostListener>(listeners)) {
      if (old == null && newHost != null)
        l.hostCreated(newHost);
      else if (old != null && newHost == null)
        l.hostRemoved(old);
      else if (old != newHost)
        l.hostChanged(newHost);
    }
  }

  /**
   * Shows the graph (null shows none).
   */
  public void setGraph(Graph graph) {
    loadGraph(graph, null, null);
  }

  /**
   * Shows the graph under the given label, partitioned as given when there is a host.
   */
  public void showGraph(Graph graph, String label, Partitioning partitioning) {
    loadGraph(graph, label, null);
    if (host != null)
      host.setPartitioning(partitioning);
  }

  /**
   * Replaces the item shown: the views are detached from the old item and attached to the new one.
   */
  public synchronized void loadGraph(Graph graph, String label, Group model) {
    GraphItem old = current;
    if (current != null) {
      for (ViewObserver v : views)
        v.detach(current);
    }
    current = graph == null ? null : new GraphItem(graph, this, model);
    for (GraphListener l : new ArrayList<GraphListener>(graphListeners)) {
      if (old != null)
        l.onItemDeselected(old);
      if (current != null)
        l.onItemSelected(current);
    }
    if (current != null) {
      current.setLabel(label);
      for (ViewObserver v : views)
        v.attach(current);
    }
    fire(new GraphEvent(this, current, null));
  }

  /**
   * Rebuilds the views after the model of the item shown changed.
   */
  public synchronized void fireModelChanged() {
    if (current != null) {
      for (ViewObserver v : views)
        v.reattach(current);
    }
    fire(new GraphEvent(this, current, null));
  }

  public void fireSelectionChanged(SelectionChange change) {
    fire(new GraphEvent(this, change.getItem(), change));
    // A tentative change (e.g. hovering) reaches the graph listeners as internal.
    SelectionEvent e = new SelectionEvent(change.getOrigin(), change.getItem(), change.getItem().getSelection(),
        change.isTentative());
    List<GraphListener> ls;
    synchronized (this) {
      ls = new ArrayList<GraphListener>(graphListeners);
    }
    for (GraphListener l : ls)
      l.onSelectionEvent(e);
  }

  private synchronized void fire(GraphEvent event) {
    for (ViewObserver v : new ArrayList<ViewObserver>(views))
      v.handleGraph(event);
    for (GraphHostListener l : new ArrayList<GraphHostListener>(listeners))
      l.graphChanged(event);
  }

  /**
   * The graph item shown (same as getCurrentItem).
   */
  public GraphItem getSelectedItem() {
    return current;
  }

  /**
   * The graph model shown, or null.
   */
  public GraphItem getGraphModel() {
    return current;
  }

  /**
   * The host as a graph panel, or null when the host is none.
   */
  public com.miretra.widgets.graph.GraphPanel getPanel() {
    return host instanceof com.miretra.widgets.graph.GraphPanel ? (com.miretra.widgets.graph.GraphPanel) host : null;
  }

  /**
   * Whether the comparison options are allowed (e.g. only while a snapshot is compared).
   */
  public void setAllowed(boolean allowed) {
    this.allowed = allowed;
  }

  public boolean isDisabled() {
    return !allowed;
  }

  /**
   * The partitioning that leaves the partitions to the host's automatic partitioner.
   */
  private static final Partitioning AUTO_PARTITIONER = new Partitioning() {
    public String getName() {
      return "Auto-partition";
    }
  };

  public Partitioning getAutoPartitioner() {
    return AUTO_PARTITIONER;
  }

  /**
   * The items of the graph shown as the entries of a dependency matrix.
   */
  public class MatrixView {
    /**
     * One entry per node of the graph; nodes that stand for no model node only when includeEmpty is set.
     */
    public List<MatrixEntry> getEntries(boolean includeEmpty) {
      List<MatrixEntry> entries = new ArrayList<MatrixEntry>();
      if (current == null)
        return entries;
      for (Object o : current.getGraph().getNodeList()) {
        Object payload = ((Node) o).payload;
        final HiNode node = payload instanceof HiNode ? (HiNode) payload : null;
        if (node != null || includeEmpty) {
          entries.add(new MatrixEntry() {
            public HiNode getNode(boolean create) {
              return node;
            }
          });
        }
      }
      return entries;
    }
  }

  public MatrixView getMatrixView() {
    return new MatrixView();
  }
}

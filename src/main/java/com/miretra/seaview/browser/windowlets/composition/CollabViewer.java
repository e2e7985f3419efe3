package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.NodePanel;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.InteractionHandler;
import com.miretra.widgets.interaction.InteractionTarget;
import com.miretra.widgets.panels.CarouselListener;
import com.miretra.widgets.panels.CarouselPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Shows how two items collaborate: the two items side by side on a carousel that can be turned
 * or flipped, and the list of dependencies from items inside the left one to items inside the
 * right one.
 */
public class CollabViewer implements CarouselListener {

  /** One side of the collaboration. */
  public final class Pane extends NodePanel {

    private final JLabel label = new JLabel(" ", JLabel.CENTER);

    private HiNode node;

    Pane() {
      super();
      setLayout(new BorderLayout());
      add(label, BorderLayout.CENTER);
    }

    public HiNode getNode() {
      return node;
    }

    void setNode(HiNode node) {
      this.node = node;
      label.setText(node == null ? " " : node.getName(true));
    }
  }

  /** Mouse handling on the panes: the node of the pane under the mouse is the subject. */
  public class PanelHandler extends InteractionHandler {

    public PanelHandler(InteractionTarget target) {
      super(target);
    }

    @Override
    protected void resolveTarget(InteractionEvent event) {
      if (event.getComponent() instanceof Pane) {
        HiNode n = ((Pane) event.getComponent()).getNode();
        event.setTarget(n);
        event.setSubject(n);
      }
    }
  }

  private final JLabel header = new JLabel(" ", JLabel.CENTER);

  private final CarouselPane carousel;

  private final DefaultListModel dependencies = new DefaultListModel();

  private final JList list = new JList(dependencies);

  private final JPanel component = new JPanel(new BorderLayout());

  private final EventListenerList listeners = new EventListenerList();

  private ModelGraph graph;

  /** A viewer for a windowlet of the given browser. */
  public CollabViewer(ApplicationContext context) {
    carousel = new CarouselPane(this);
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    list.addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting()) {
        fireChanged();
      }
    });
    component.add(carousel, BorderLayout.NORTH);
    component.add(new JScrollPane(list), BorderLayout.CENTER);
  }

  public Component getComponent() {
    return component;
  }

  public CarouselPane getCarousel() {
    return carousel;
  }

  public Component createHeaderLabel() {
    return header;
  }

  /** A new, empty side. */
  public Component createScrollPane(int side) {
    return new Pane();
  }

  /** The sides moved: the collaboration shown is the one of the new sides. */
  public void onPaneChanged(CarouselPane pane, int direction) {
    refreshStructure();
    fireChanged();
  }

  public void addChangeListener(ChangeListener l) {
    listeners.add(ChangeListener.class, l);
  }

  private void fireChanged() {
    ChangeEvent e = new ChangeEvent(this);
    ChangeListener[] ls = listeners.getListeners(ChangeListener.class);
    for (int i = 0; i < ls.length; i++) {
      ls[i].stateChanged(e);
    }
  }

  /** Sets the model shown; null clears the viewer. */
  public void setGraph(ModelGraph graph) {
    this.graph = graph;
    if (graph == null) {
      select(null, null);
    }
  }

  /** Shows the collaboration of the two items; either may be null. */
  public void select(HiNode primary, HiNode secondary) {
    getPane((byte) 0).setNode(primary);
    getPane((byte) 1).setNode(secondary);
    refreshStructure();
  }

  /** The pane of side 0 (the user, on the left) or 1 (the used, on the right). */
  public Pane getPane(byte side) {
    return (Pane) (side == 0 ? carousel.getPrevItem() : carousel.getNextItem());
  }

  public void refresh() {
    component.repaint();
  }

  /** Lists the dependencies between the two items again. */
  public void refreshStructure() {
    dependencies.clear();
    HiNode from = getPane((byte) 0).getNode();
    HiNode to = getPane((byte) 1).getNode();
    if (graph == null || from == null || to == null) {
      header.setText(" ");
      return;
    }
    List sources = new ArrayList();
    collect(from, sources);
    for (Iterator it = sources.iterator(); it.hasNext();) {
      Object source = it.next();
      if (!(source instanceof EntityNode)) {
        continue;
      }
      // The model's dependencies: edges of the item's graph node, less those removed (marked by a prop).
      for (EdgeCursor e = ((EntityNode) source).getGraphNode().edgeIterator(Edge.FORWARD); e.hasNext();) {
        Edge edge = e.next();
        HiNode target = graph.getNode(edge.target);
        if (target != null && graph.getProp(edge) == null && isInside(target, to)) {
          dependencies.addElement(edge);
        }
      }
    }
    header.setText(from.getName(false) + " uses " + to.getName(false) + " (" + dependencies.size() + ")");
  }

  private static boolean isInside(HiNode node, HiNode ancestor) {
    for (HiNode n = node; n != null; n = n.getParent2()) {
      if (n == ancestor) {
        return true;
      }
    }
    return false;
  }

  private static void collect(HiNode node, List into) {
    into.add(node);
    for (Iterator it = node.getChildList().iterator(); it.hasNext();) {
      collect((HiNode) it.next(), into);
    }
  }

  /** The dependency the user is on, or null. */
  public Object getActiveItem() {
    return list.getSelectedValue();
  }

  /** The selected dependencies. */
  public List getSelection() {
    return list.getSelectedValuesList();
  }

  /** The item shown when only one side has an item, otherwise null. */
  public HiNode getSingleNode() {
    HiNode a = getPane((byte) 0).getNode();
    HiNode b = getPane((byte) 1).getNode();
    return a == null ? b : (b == null ? a : null);
  }
}

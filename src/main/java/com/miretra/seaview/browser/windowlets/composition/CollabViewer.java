package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.Relationship;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.NodeMenuHandler;
import com.miretra.widgets.NodePanel;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.InteractionTarget;
import com.miretra.widgets.panels.CarouselListener;
import com.miretra.widgets.panels.CarouselPane;
import com.miretra.widgets.relations.RelationBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Shows how items collaborate, on a carousel of two sides that can be turned or flipped: the left
 * side lists users, the right side the items they use. Going to the suppliers of an item puts it on
 * the left and lists what it uses on the right; going to its consumers puts it on the right and
 * lists what uses it on the left. Selecting a listed item selects its dependency with that item.
 */
public class CollabViewer implements CarouselListener {

  /** One side of the collaboration: its item, and the items listed on it. */
  public final class Pane extends NodePanel {

    private final JLabel label = new JLabel(" ", JLabel.CENTER);

    private final JTree tree = new JTree(new DefaultMutableTreeNode());

    private HiNode node;

    /**
     * Starts with no item and an empty, rootless list, as a cleared side.
     */
    Pane() {
      super();
      setLayout(new BorderLayout());
      add(label, BorderLayout.NORTH);
      add(new JScrollPane(tree), BorderLayout.CENTER);
      tree.setRootVisible(false);
      // Any change of the listed selection tells the viewer's change listeners.
      tree.addTreeSelectionListener(e -> fireChanged());
    }

    public HiNode getNode() {
      return node;
    }

    void setNode(HiNode node) {
      this.node = node;
      // A single space rather than an empty text keeps the label's height when there is no item.
      label.setText(node == null ? " " : node.getName(true));
    }

    void list(List items) {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode();
      for (Iterator it = items.iterator(); it.hasNext();) {
        // The false makes each entry a leaf that cannot take children.
        root.add(new DefaultMutableTreeNode(it.next(), false));
      }
      tree.setModel(new DefaultTreeModel(root));
    }

    HiNode getSelected() {
      return NodeConverter.toHiNode(tree.getLastSelectedPathComponent());
    }
  }

  /** Mouse handling on the panes: the node of the pane under the mouse is the subject. */
  public class PanelHandler extends NodeMenuHandler {

    public PanelHandler(InteractionTarget target) {
      super(target);
    }

    @Override
    protected void resolveTarget(InteractionEvent event) {
      // Events on other components are left as they come.
      if (event.getComponent() instanceof Pane) {
        HiNode n = ((Pane) event.getComponent()).getNode();
        event.setTarget(n);
        event.setSubject(n);
      }
    }
  }

  private final JLabel header = new JLabel(" ", JLabel.CENTER);

  /**
   * Three panes for two visible sides, so one is always free to be handed out by createScrollPane.
   */
  private final Pane[] panes = { new Pane(), new Pane(), new Pane() };

  private final CarouselPane carousel;

  private final JPanel component = new JPanel(new BorderLayout());

  private final EventListenerList listeners = new EventListenerList();

  private ModelGraph graph;

  /** A viewer for a windowlet of the given browser. */
  public CollabViewer(ApplicationContext context) {
    carousel = new CarouselPane(this);
    component.add(carousel, BorderLayout.CENTER);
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

  /** An empty side; the three sides are reused, so the windowlet's mouse handling stays on them. */
  public Component createScrollPane(int side) {
    for (int i = 0;; i++) {
      // Before the constructor assigns the carousel, a negative side gets pane 0 and any other
      // side pane 1. After that, the first pane shown on neither side is used; with three panes
      // and two sides one always matches, which ends the loop.
      if (carousel == null ? i == (side < 0 ? 0 : 1) : panes[i] != carousel.getPrevItem() && panes[i] != carousel.getNextItem()) {
        panes[i].setNode(null);
        panes[i].list(new ArrayList());
        return panes[i];
      }
    }
  }

  /** The sides moved: a side paddled across takes its selected item as its own, and the collaboration of the new sides is shown. */
  public void onPaneChanged(CarouselPane pane, int direction) {
    // A positive direction takes side 0, any other takes side 1; with direction 0 nothing is
    // adopted.
    Pane moved = getPane((byte) (direction > 0 ? 0 : 1));
    if (direction != 0 && moved.getSelected() != null) {
      // The pane's selection becomes its item, so the refresh below lists that item's
      // collaborators.
      moved.setNode(moved.getSelected());
    }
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
      // Clearing both sides also empties both lists and the header through refreshStructure.
      select(null, null);
    }
  }

  /** Shows the suppliers of the primary item, or the consumers of the secondary one; either may be null. */
  public void select(HiNode primary, HiNode secondary) {
    getPane((byte) 0).setNode(primary);
    getPane((byte) 1).setNode(secondary);
    refreshStructure();
  }

  /** The pane of side 0 (the user, on the left) or 1 (the used, on the right). */
  public Pane getPane(byte side) {
    // The cast holds because the carousel's items come from createScrollPane, which only hands out
    // Pane objects.
    return (Pane) (side == 0 ? carousel.getPrevItem() : carousel.getNextItem());
  }

  public void refresh() {
    component.repaint();
  }

  /** Lists the items on each side again: the collaborators of the item on the other side. */
  public void refreshStructure() {
    HiNode from = getPane((byte) 0).getNode();
    HiNode to = getPane((byte) 1).getNode();
    // A side is filled with collaborators only when it is empty and the other side has an item.
    // With both items set each side lists just its own item, and without a graph neither side is
    // computed.
    List users = graph == null || to == null || from != null ? listOf(from) : collaborators(to, Edge.BACKWARD);
    List used = graph == null || from == null || to != null ? listOf(to) : collaborators(from, Edge.FORWARD);
    getPane((byte) 0).list(users);
    getPane((byte) 1).list(used);
    // E.g. "A uses 3" when the left side has A, "2 use B" when only the right has B; with neither,
    // a space keeps the label's height.
    header.setText(from != null ? from.getName(false) + " uses " + used.size() : to != null ? users.size() + " use " + to.getName(false) : " ");
  }

  private static List listOf(HiNode node) {
    // An empty list for null, so the side shows no entries.
    return node == null ? new ArrayList() : new ArrayList(Collections.singletonList(node));
  }

  /**
   * The items outside the node that its items use (FORWARD) or that use them (BACKWARD), each
   * taken at the level below the first ancestor it shares with the node.
   */
  private List collaborators(HiNode node, byte direction) {
    // Holds the node itself and everything below it, so dependencies of nested items count as the
    // node's.
    List inside = new ArrayList();
    collect(node, inside);
    // Removes items reached by several edges while keeping the order they were first found.
    Set found = new LinkedHashSet();
    for (Iterator it = inside.iterator(); it.hasNext();) {
      Object item = it.next();
      // Only entity nodes carry a graph node whose edges can be walked.
      if (!(item instanceof EntityNode)) {
        continue;
      }
      // The model's dependencies: edges of the item's graph node, less those removed (marked by a prop).
      for (EdgeCursor e = ((EntityNode) item).getGraphNode().edgeIterator(direction); e.hasNext();) {
        Edge edge = e.next();
        // Forward edges lead to what the item uses, backward edges to what uses it.
        HiNode other = graph.getNode(direction == Edge.FORWARD ? edge.target : edge.source);
        // Skips edges whose end has no model node, edges carrying a prop, and edges that stay
        // within the node.
        if (other == null || graph.getProp(edge) != null || isInside(other, node)) {
          continue;
        }
        // Climbs until the parent is an ancestor of the node. E.g. node a.b.C and other a.d.E give
        // a.d, the child of the shared a. Without a shared ancestor it climbs to a root.
        while (other.getParent() != null && !isInside(node, other.getParent())) {
          other = other.getParent();
        }
        found.add(other);
      }
    }
    return new ArrayList(found);
  }

  /**
   * A node counts as inside itself.
   */
  private static boolean isInside(HiNode node, HiNode ancestor) {
    for (HiNode n = node; n != null; n = n.getParent()) {
      if (n == ancestor) {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds the node before its children, depth first.
   */
  private static void collect(HiNode node, List into) {
    into.add(node);
    for (Iterator it = node.getChildList().iterator(); it.hasNext();) {
      collect((HiNode) it.next(), into);
    }
  }

  /** The listed item the user is on, or null. */
  public Object getActiveItem() {
    // A selection on the right side wins over one on the left.
    HiNode used = getPane((byte) 1).getSelected();
    return used != null ? used : getPane((byte) 0).getSelected();
  }

  /** The dependency of the selected item: from the left side's item or selection to the right side's. */
  public Relationship getSelection() {
    HiNode from = getPane((byte) 0).getSelected(), to = getPane((byte) 1).getSelected();
    // An unselected side falls back to its own item.
    from = from != null ? from : getPane((byte) 0).getNode();
    to = to != null ? to : getPane((byte) 1).getNode();
    // No relation without both ends, or from an item to itself.
    return from == null || to == null || from == to ? null : new RelationBuilder(from, to).buildRelation();
  }

  /** The item shown when only one side has an item, otherwise null. */
  public HiNode getSingleNode() {
    HiNode a = getPane((byte) 0).getNode();
    HiNode b = getPane((byte) 1).getNode();
    // Null when both sides have an item and when neither does.
    return a == null ? b : (b == null ? a : null);
  }
}

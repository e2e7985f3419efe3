/*
 * Keeps two RelationTrees, left at index 0 and right at index 1, inside a CarouselPane and derives
 * one composite Relationship from what they show. Each tree selection is posted to a static
 * Debouncer, so one Debouncer serves every panel, and its eventBounced callback starts a
 * TreeUpdater thread. The updater asks the subclass's composeRelation for the relation matching
 * the selected node, sets it on the opposite tree, then combines both trees' relations in
 * computeComposite. A generation counter guarded by the panel's lock lets only the newest updater,
 * and not one overtaken by clear, publish the composite. The header label and ChangeListeners are
 * then refreshed on the EDT, while focus changes decide which tree is active and how its selection
 * is colored.
 */
package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Relationship;
import com.miretra.foundation.model.composite.CompositeRelationship;
import com.miretra.foundation.view.tree.TreeUtils;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.RelationLabel;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.busy.BusyTarget;
import com.miretra.widgets.graphs.ColorPalette;
import com.miretra.widgets.icons.IconProvider;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.InteractionHandler;
import com.miretra.widgets.interaction.InteractionTarget;
import com.miretra.widgets.panels.CarouselListener;
import com.miretra.widgets.panels.CarouselPane;
import com.miretra.widgets.relations.PairRelation;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Pair of dependency trees. As a relationship is selected in each tree, this
 * class 1) automatically combines the 2 relationships (if any) and maintains
 * this combination in a property; 2) fires off events to listeners so they are
 * aware of the state of the trees.
 */

public abstract class EdgeTreesPanel
    implements CarouselListener, TreeSelectionListener, Debouncer.Callback,
               FocusListener {

  /**
   * References to the 2 panes, 0 is the left
   */
  private final RelationTree[] trees = new RelationTree[2];

  /**
   * ChangeListeners; each gets a new ChangeEvent on the EDT after an updater publishes its
   * composite.
   */
  private final List listeners = new ArrayList();

  /**
   * Reference to the composite relationship, recomputed whenever a tree
   * selection changes.
   */
  private volatile Relationship composite;

  /**
   * Incremented for each new updater and on clear; only the latest updater may set the composite.
   */
  private int updateGeneration = 0;

  /**
   * Debounces the selection events.
   */
  private static final Debouncer selectionManager = new Debouncer();

  /**
   * The default relation is used if both trees are in a virgin state
   */
  protected Relationship defaultRelation = null;

  protected final ApplicationContext browser;

  private final CarouselPane splitPane;

  /**
   * When true, the tree without focus draws its selection in gray and the focused tree shows
   * non-selectable nodes as enabled.
   */
  private boolean highlightEnabled = false;

  /**
   * Default selection background, put back by setTreeActive on the active tree or whenever
   * highlighting is off.
   */
  private final Color selectionColor;

  private final Color inactiveSelectionColor;

  /** 
   * Create a pair of trees for managing relations between 2 entities.
   */
  public EdgeTreesPanel(ApplicationContext browser) {

    this.browser = browser;
    // The pane gets this panel as its CarouselListener, so pane changes come back through
    // onPaneChanged.
    splitPane = new CarouselPane(this);

    // Read from a fresh DefaultTreeCellRenderer so the look-and-feel default is kept before
    // setTreeActive starts overwriting renderer colors.
    selectionColor = new DefaultTreeCellRenderer().getBackgroundSelectionColor();
    inactiveSelectionColor = Color.GRAY;

    // rebuildTrees casts the pane's previous and next items to scroll panes around RelationTrees,
    // so the pane must already hold those items here; it also starts the first TreeUpdater.
    rebuildTrees();

  }

  /**
   * updateHeader casts the pane's current item to RelationLabel, so header items must be of that
   * type.
   */
  public Component createHeaderLabel() {
    return new RelationLabel();
  }

  public Component createScrollPane(int i) {

    // Index -1 gives side 0, the left; any other index, such as 0 or 1, gives side 1.
    int side = i == -1 ? 0 : 1;
    RelationTree tree = createTree(browser, (byte) side);
    // setTreeActive casts the cell renderer to DefaultTreeCellRenderer, which NodeRenderer
    // extends.
    tree.setCellRenderer(new NodeRenderer());
    // Selection events go to valueChanged and focus events to focusGained on this panel.
    tree.addTreeSelectionListener(this);
    tree.addFocusListener(this);
    
    return new JScrollPane(tree);

  }

  protected abstract RelationTree createTree(ApplicationContext browser,
      byte side);

  protected abstract Relationship composeRelation(final HiNode[] selection);

  public final JComponent getComponent() {
    return splitPane;
  }

  public final CarouselPane getPane() {
    return splitPane;
  }

  public final void releaseTrees() {
    TreeUtils.refresh(trees[0]);
    TreeUtils.refresh(trees[1]);
  }

  public final void addChangeListener(ChangeListener l) {
    listeners.add(l);
  }

  public final void removeChangeListener(ChangeListener l) {
    listeners.remove(l);
  }

  /**
   * The side is used directly as the index, 0 for the left tree and 1 for the right; any other
   * value throws ArrayIndexOutOfBoundsException.
   */
  public final RelationTree getTree(byte side) {
    return trees[side];
  }

  /**
   * Returns the right tree when it is active and the left tree otherwise.
   */
  public final RelationTree getPrimaryTree(boolean defaultToSelf) {
    RelationTree tree = getTree((byte) 1);
    return tree.active ? tree : getTree((byte) 0);
  }

  /**
   * Returns a selected entity only when exactly one tree has a selection: left A and right none
   * gives A, left none and right B gives B, and a selection in both or in neither gives null.
   */
  public final HiNode getSharedRelation() {

    HiNode common = getTree((byte) 0).getSelectedEntity();
    if (common != null && getTree((byte) 1).getSelectedEntity() != null)
      common = null;
    else if (common == null)
      common = getTree((byte) 1).getSelectedEntity();

    return common;

  }

  public final Relationship getComposite() {
    return composite;
  }

  public final void clear() {

    // prevent any future processing of selection events
    selectionManager.cancel();

    // clear recycled values
    synchronized (this) {
      // Bumping the generation makes any TreeUpdater still running fail its check in run and drop
      // its result, so a cleared panel is not refilled by stale work.
      updateGeneration++;
      composite = null;
    }

    // With composite null, the header falls back to its gray, textless state.
    updateHeader();

    splitPane.trimItems();

  }

  public final Relationship getDefaultRelation() {
    return defaultRelation;
  }

  /**
   * Runs on a TreeUpdater thread and reads both trees without locking. If neither tree has a
   * relation the defaultRelation is returned, and if only one has, that relation is returned as
   * is.
   */
  private Relationship computeComposite() {

    if (trees[0].getRelation() == null && trees[1].getRelation() == null) {
      return defaultRelation;

    } else if (trees[0].getRelation() == null)
      return trees[1].getRelation();

    else if (trees[1].getRelation() == null)
      return trees[0].getRelation();

    else {
      HiNode selectedNode1 = trees[0].getSelectedEntity();
      HiNode selectedNode2 = trees[1].getSelectedEntity();

      // Both ends selected where the left node is the right node or lies under it, or the right
      // node lies under the left, gives a PairRelation of the two nodes.
      if (selectedNode1 != null && selectedNode2 != null
          && (selectedNode1.isSelfOrDescendantOf(selectedNode2)
              || selectedNode2.isDescendantOf(selectedNode1))) {
        // find common relation
        return new PairRelation(selectedNode1, selectedNode2, true);

      } else if (selectedNode1 != null && selectedNode2 != null) {
        // Unrelated selections chain the two relations, with the right tree's relation passed
        // first.
        return new CompositeRelationship(
            trees[1].getRelation(), trees[0].getRelation());

      } else if (selectedNode1 == null && selectedNode2 == null) {
        HeadwayLogger.info("[EdgeTreesPanel] WARNING: encountered unexpected state calculating composite relationship for "
            + selectedNode1 + " to " + selectedNode2);
        return null;

      } else {
        // Reached when exactly one tree has a selection, so one end of the PairRelation is null.
        return new PairRelation(selectedNode1, selectedNode2, true);
      }

    }

  }

  public final boolean isHighlightEnabled() {
    return highlightEnabled;
  }

  public final void setHighlightEnabled(boolean highlightEnabled) {

    // Repaints only on a real change; NodeRenderer reads the flag while painting, but selection
    // colors change only when setTreeActive next runs.
    if (this.highlightEnabled != highlightEnabled) {
      this.highlightEnabled = highlightEnabled;
      getComponent().repaint();
    }

  }

  /**
   * Called when a relationship is selected.
   */
  public final void valueChanged(TreeSelectionEvent e) {
    // will result in a callback to eventBounced
    selectionManager.post(e, this, true);
  }

  public final void eventBounced(Object lastEvent) {

    TreeSelectionEvent e = (TreeSelectionEvent) lastEvent;

    RelationTree tree = (RelationTree) e.getSource();
    // Only the tree named by the last event's source is handed to the updater.
    new TreeUpdater(new RelationTree[] { tree });

  }

  public final void onPaneChanged(CarouselPane pane, int direction) {
    // rebuild tree array so that the correct order is preserved, in case of focus-loss events
    rebuildTrees();
  }

  /**
   * The pane's previous item becomes side 0 and its next item side 1, and setSide makes each
   * tree's own side match its slot.
   */
  public final void rebuildTrees() {

    trees[0] = ((RelationTree) ((JScrollPane) splitPane.getPrevItem()).getViewport().getView());
    trees[1] = ((RelationTree) ((JScrollPane) splitPane.getNextItem()).getViewport().getView());

    for (byte i = 0; i < 2; i++)
      trees[i].setSide(i);

    // Both trees are recomputed here, unlike eventBounced, which passes a single tree.
    new TreeUpdater(trees);

  }

  /**
   * Recomputes rollups of the current composite in place and redraws the header; with no composite
   * it does nothing.
   */
  public final void refreshComposite() {
    if (composite != null) {
      composite.recalcRollups();
      updateHeader();
    }
  }

  /**
   * Each instance starts itself from its constructor. Several may run at once, and only the most
   * recently created one sets the composite.
   */
  private class TreeUpdater extends Thread {

    /**
     * Trees whose selection is pushed to the opposite side: one tree after a selection event, both
     * after rebuildTrees.
     */
    private final RelationTree[] trees;

    private final BusyTarget progressMonitor;

    /**
     * Taken from the shared counter; run compares it with the counter before publishing.
     */
    private final int generation;

    TreeUpdater(RelationTree[] trees) {
      this.trees = trees;
      progressMonitor = null;
      // Same lock as clear and the check in run, so an increment and a compare cannot interleave.
      synchronized (EdgeTreesPanel.this) {
        generation = ++updateGeneration;
      }

      setPriority(Thread.NORM_PRIORITY);
      start();

    }

    public void run() {

      try {
        if (progressMonitor != null)
          progressMonitor.setBusy(true);

        // update trees
        for (int i = 0; i < trees.length; i++) {
          // Each tree's selection becomes a relation on the opposite tree; when both trees are
          // passed, both relations are replaced.
          updateTree(trees[i]);
        }

        // compose the endpoints
        Relationship result = computeComposite();
        // The composite was computed outside the lock, so here it may still be thrown away.
        synchronized (EdgeTreesPanel.this) {
          // A newer updater or a clear has moved the counter on, so this result is stale and is
          // dropped, skipping the header and listener updates too.
          if (generation != updateGeneration)
            return;
          composite = result;
        }

        // update the visual components on the EDT
        SwingTasks.runLater(new Runnable() {
          public void run() {
            updateHeader();
            for (Iterator iter = listeners.iterator(); iter.hasNext();) {
              ChangeListener listener = (ChangeListener) iter.next();
              // Every listener gets its own ChangeEvent whose source is the panel.
              listener.stateChanged(new ChangeEvent(EdgeTreesPanel.this));
            }

          }
        });

      } finally {

        if (progressMonitor != null)
          progressMonitor.setBusy(false);

      }

    }

    /**
     * Fills only this tree's side of a two-slot array and leaves the other slot null: for a
     * selection N in the left tree, composeRelation gets {N, null} and the result goes to the tree
     * Edge.opposite names for side 0. With no selection both slots are null.
     */
    private void updateTree(RelationTree tree) {

      Relationship newRelation;

      HiNode[] selectedNodes = new HiNode[2];

      selectedNodes[tree.getSide()] = tree.getSelectedEntity();

      // set relation on the opposite tree
      newRelation = EdgeTreesPanel.this.composeRelation(selectedNodes);
      // Uses the panel's own trees array, not the updater's field of the same name, so the target
      // is found by side even when only one tree was passed.
      EdgeTreesPanel.this.trees[Edge.opposite(tree.getSide())].setRelation(newRelation);
    }

  }

  /**
   * Selects the given nodes in the two trees without firing selection events,
   * then rebuilds the trees.
   */
  public void setRelations(HiNode node1, HiNode node2) {

    // Listeners are removed so the programmatic selections below post no debounced events; finally
    // restores them even if setSelectedRelation throws, as the RelationTree base version does.
    try {
      trees[0].removeTreeSelectionListener(this);
      trees[1].removeTreeSelectionListener(this);

      trees[0].setSelectedRelation(node1);
      trees[1].setSelectedRelation(node2);

      trees[0].scrollPathToVisible(trees[0].getSelectionPath());
      trees[1].scrollPathToVisible(trees[1].getSelectionPath());

    } finally {

      trees[0].addTreeSelectionListener(this);
      trees[1].addTreeSelectionListener(this);

    }

    // One rebuild recomputes both sides from the new selections.
    rebuildTrees();

  }

  protected void updateHeader() {

    RelationLabel head = ((RelationLabel) splitPane.getCurrentItem());

    // Reads the volatile field once so the checks and drawing below use one value even if an
    // updater publishes meanwhile.
    Relationship composite = this.composite;

    // A composite with a count below 1 is drawn like no composite: light gray, no text, undirected
    // secondary line; its toString still becomes the tooltip.
    if (composite != null && composite.getCount() >= 1) {

      head.icon = IconProvider.get(browser.getWindow().getIconStyle()).getIcon(composite);

      // Purple unless the rollup state is 2, which draws black.
      head.foreground = EdgeRules.getRollupState(composite) != 2
          ? ColorPalette.purpleColors[0]
          : Color.BLACK;

      // Locale number format, so 12345 is shown with the locale's digit grouping, for example
      // "12,345" in an English locale.
      head.text = NumberFormat.getNumberInstance().format(composite.getCount());

      head.textPosition = 4;
      // Kinds 1 and 2 use orientation 1, while kind 3 and any other kind use 0; kinds 1 and 3 get
      // primary lines, and only kind 3 moves the text to position 3. Every kind picks its directed
      // or undirected style from EdgeRules.isDirected.
      int type = composite.getRelationshipKind();
      if (type == 1) {
        head.lineStyle = EdgeRules.isDirected(composite) ? RelationLabel.DIRECTED_PRIMARY : RelationLabel.UNDIRECTED_PRIMARY;
        head.textPosition = 4;
        head.orientation = 1;
      } else if (type == 2) {
        head.lineStyle = EdgeRules.isDirected(composite) ? RelationLabel.DIRECTED_SECONDARY : RelationLabel.UNDIRECTED_SECONDARY;
        head.textPosition = 4;
        head.orientation = 1;
      } else if (type == 3) {
        head.lineStyle = EdgeRules.isDirected(composite) ? RelationLabel.DIRECTED_PRIMARY : RelationLabel.UNDIRECTED_PRIMARY;
        head.textPosition = 3;
        head.orientation = 0;
      } else {
        head.lineStyle = EdgeRules.isDirected(composite) ? RelationLabel.DIRECTED_SECONDARY : RelationLabel.UNDIRECTED_SECONDARY;
        head.textPosition = 4;
        head.orientation = 0;
      }

    } else {

      head.foreground = Color.LIGHT_GRAY;
      head.textPosition = 4;
      head.orientation = 0;
      head.lineStyle = RelationLabel.UNDIRECTED_SECONDARY;
      head.text = null;

    }

    head.repaint();

    // tooltip
    head.setToolTipText(composite == null ? null : composite.toString());

  }

  /**
   * {@inheritDoc}
   * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
   */
  public void focusGained(FocusEvent e) {
   activateTree((RelationTree) e.getSource());
  }

  /**
   * {@inheritDoc}
   * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
   */
  public void focusLost(FocusEvent e) {
  }

  /**
   * Does nothing when the tree is already active; otherwise the focused tree is activated and the
   * tree on the opposite side deactivated, then the whole pane is repainted later on the EDT.
   */
  private void activateTree(RelationTree tree) {
    
    if (!tree.active) {

      RelationTree oldTree = trees[Edge.opposite(tree.getSide())];
      setTreeActive(tree, true);
      setTreeActive(oldTree, false);

      SwingTasks.runLater(new Runnable() {
        public void run() {
          splitPane.repaint();
        }
      });
    }
    
  }

  /**
   * An inactive tree gets gray selection only while highlighting is on; in every other case the
   * default selection color is put back.
   */
  private void setTreeActive(RelationTree tree, boolean active) {

    tree.active = active;

    if (highlightEnabled && !active)
      ((DefaultTreeCellRenderer) tree.getCellRenderer()).setBackgroundSelectionColor(inactiveSelectionColor);
    else
      ((DefaultTreeCellRenderer) tree.getCellRenderer()).setBackgroundSelectionColor(selectionColor);

  }

  /**
   * Its prepare step makes the event's source its origin and its value the composite current at
   * that moment; complete does nothing.
   */
  public class CompositeAdapter extends InteractionHandler {

    public CompositeAdapter(InteractionTarget target) {
      super(target);
    }

    @Override
    protected void prepare(InteractionEvent e) {

      e.setSource(e.getOrigin());
      e.setValue(getComposite());

    }

    @Override
    protected void complete(InteractionEvent e) {

    }

  }

  private class NodeRenderer extends DefaultTreeCellRenderer
      implements ValueRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

      try {

        // A tree that is not a RelationTree, or a value that is not a SelectableTreeNode, throws
        // here and falls to the plain rendering in the catch.
        boolean treeActive = ((RelationTree) tree).active;
        SelectableTreeNode node = (SelectableTreeNode) value;

        super.getTreeCellRendererComponent(
            tree, format(node), sel, expanded, leaf, row, hasFocus);

        // add icon
        setIcon(browser.getContext().getIconFactory().getIcon(node.getSelf()));
        // The disabled icon is the same, so nodes drawn disabled keep their icon.
        setDisabledIcon(getIcon());

        // style the label for the node
        NodeLabelRenderer.applyNodeStyle(browser, node.getSelf(), this, sel);

        // Non-selectable nodes are drawn disabled unless highlighting is on and this tree is
        // active.
        if (!highlightEnabled || !treeActive) {
          if (!node.isSelectable())
            setEnabled(false);
        }

        return this;

      } catch (Exception e) {
        // Plain rendering of the raw value, used on any exception above.
        return super.getTreeCellRendererComponent(
            tree, value, sel, expanded, leaf, row, hasFocus);
      }
    }

    public void render(JLabel label, Object value, boolean hasFocus) {
      // do nothing
    }

    /**
     * Level-1 nodes, the top visible rows under the hidden root, show their full path name; deeper
     * nodes show getName(true).
     */
    public String format(Object value) {

      SelectableTreeNode node = (SelectableTreeNode) value;

      return node.getLevel() == 1
          ? node.getSelf().getPathName(false)
          : node.getSelf().getName(true);

    }

  }

}

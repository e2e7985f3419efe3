/*
 * Base JTree for one side of the relation panel, holding its side and the relation last set on it.
 * It starts with no model, single selection and a hidden root. setRelation stores the relation,
 * lets the subclass apply it on the caller's thread and queues a refresh on the EDT, and
 * getSelectedEntity reads the HiNode of the one selected node.
 */
package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Relationship;
import com.miretra.foundation.view.tree.TreeUtils;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.SwingTasks;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Base class for each side of a relation tree panel
 * 
 */

public abstract class RelationTree extends JTree {

  protected final ApplicationContext browser;

  private Relationship relation = null;

  private byte side;

  // turned off if the other side of the tree has the node selected
  boolean active = false;

  /**
   * Create a relationship tree for a single side of a relationship editor,
   * 
   * @param side the side of the relationship this tree shows
   */
  public RelationTree(ApplicationContext browser, byte side) {

    this.browser = browser;
    this.side = side;

    // Starts empty until a subclass sets a model.
    super.setModel(null);

    // Single selection keeps getSelectionPath, and so getSelectedEntity, to one node.
    getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
    setRootVisible(false);
    setShowsRootHandles(true);

    // Without this registration Swing would not consult getToolTipText(MouseEvent) for this tree.
    ToolTipManager.sharedInstance().registerComponent(this);

  }

  public abstract SelectableTreeNode getRootNode();

  protected abstract void applyRelation(Relationship relation);

  protected abstract void onSideChanged();

  ///CLOVER:OFF
  public void setSelectedRelation(HiNode selectedNode) {
    throw new UnsupportedOperationException();
  }
  ///CLOVER:ON

  public final byte getSide() {
    return side;
  }

  /**
   * onSideChanged runs only when the side really changes.
   */
  final void setSide(byte newSide) {

    if (side != newSide) {
      side = newSide;
      onSideChanged();
    }

  }

  public final SelectableTreeNode getSelectedNode() {
    TreePath tp = getSelectionPath();
    return tp == null ? null : (SelectableTreeNode) tp.getLastPathComponent();
  }

  public final HiNode getSelectedEntity() {
    SelectableTreeNode iit = getSelectedNode();
    return iit == null ? null : iit.getSelf();
  }

  public final Relationship getRelation() {
    return relation;
  }

  /**
   * Called from TreeUpdater threads, so only the refresh moves onto the EDT; the field and
   * applyRelation change on the calling thread.
   */
  public final void setRelation(Relationship relation) {

    this.relation = relation;

    applyRelation(relation);

    SwingTasks.runLater(new Runnable() {
      public void run() {
        TreeUtils.refresh(RelationTree.this);
      }
    });

  }

  /**
   * Shows the hovered node's full path name; with no node under the mouse, or on any exception
   * (which is logged), it falls back to the JTree tooltip.
   */
  public String getToolTipText(MouseEvent e) {

    try {

      TreePath tp = getPathForLocation(e.getX(), e.getY());

      if (tp != null)
        return ((SelectableTreeNode) tp.getLastPathComponent()).getSelf().getPathName(
            true);

    } catch (Exception ex) {
      HeadwayLogger.warning(ex);
    }

    return super.getToolTipText(e);

  }

}

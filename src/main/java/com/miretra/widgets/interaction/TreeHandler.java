package com.miretra.widgets.interaction;

import com.miretra.seaview.browser.common.NodeMenuHandler;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Interactions on a tree: the row under the mouse is selected (unless already part of the selection) and its node
 * becomes the subject, so the node's menus (e.g. Go) are offered.
 */
public class TreeHandler extends NodeMenuHandler {

  public TreeHandler(InteractionTarget target) {
    super(target);
  }

  @Override
  protected void resolveTarget(InteractionEvent event) {
    // On any other component the target stays the component itself.
    if (!(event.getComponent() instanceof JTree))
      return;
    JTree tree = (JTree) event.getComponent();
    TreePath path = tree.getPathForLocation(event.getMouseEvent().getX(), event.getMouseEvent().getY());
    // A click outside every row leaves the target, subject and selection as they were.
    if (path == null)
      return;
    // A row already in a multi-selection keeps that selection, so a menu request applies to all
    // selected rows.
    if (!tree.isPathSelected(path))
      tree.setSelectionPath(path);
    Object node = path.getLastPathComponent();
    event.setTarget(node);
    // For a DefaultMutableTreeNode the subject is its user object; otherwise it is the node
    // itself.
    event.setSubject(node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node);
  }
}

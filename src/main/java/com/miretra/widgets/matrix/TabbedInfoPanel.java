package com.miretra.widgets.matrix;

import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.KeyHolder;
import com.miretra.widgets.graphs.ItemView;
import com.miretra.widgets.graphs.ViewFlags;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Tabs of item lists over the graph shown. When a graph is shown its scopes (the leaf groups of its partition)
 * are walked: onPrepare, onLeaf for each, onFinish; subclasses offer them, and updateTabs limits the tabs to one.
 */
public class TabbedInfoPanel extends ItemView {

  private final JTabbedPane tabbedPane = new JTabbedPane();
  /**
   * Index i in tabs matches tab i in tabbedPane only while tabs are added through addTab and never
   * removed.
   */
  private final List<ItemsTab> tabs = new ArrayList<ItemsTab>();

  public TabbedInfoPanel(ViewFlags controller, boolean linked) {
    super(controller);
    setLinked(linked);
  }

  public void addTab(ItemsTab tab, String title) {
    tabs.add(tab);
    tabbedPane.addTab(title, tab.createComponent());
  }

  public JTabbedPane getTabbedPane() {
    return tabbedPane;
  }

  public ItemsTab getSelectedTab() {
    int i = tabbedPane.getSelectedIndex();
    return i >= 0 ? tabs.get(i) : null;
  }

  public Component createComponent() {
    return tabbedPane;
  }

  /**
   * Shows only the items of the given scope in every tab; null shows all.
   */
  protected void updateTabs(Decoration scope) {
    for (ItemsTab tab : tabs)
      tab.setScope(scope);
  }

  @Override
  protected void onViewCreated(HGView next) {
    // The field is null when this is called back during construction.
    if (tabs == null)
      return; // attached while still being constructed
    // Order is onClear, onLoaded, onPrepare, the leaves, then onFinish. onClear comes first so
    // state from the previous graph is dropped.
    onClear();
    onLoaded();
    onPrepare();
    // With no view or root group no leaves are offered, but onFinish still runs.
    if (next != null && next.getRootGroup() != null)
      walk(next.getRootGroup());
    onFinish();
  }

  private void walk(Decoration group) {
    // A group is a leaf when no child has a group of its own. Groups are walked depth-first, so
    // leaves arrive in child order. Each child must be a KeyHolder.
    boolean leaf = true;
    for (NodeIterator i = group.childIterator(); i.hasNext();) {
      KeyHolder child = (KeyHolder) i.next();
      if (child.getGroup() != null) {
        leaf = false;
        walk(child.getGroup());
      }
    }
    if (leaf)
      onLeaf(group);
  }

  @Override
  protected void onViewRemoved(HGView prev) {
    onClear();
  }

  /**
   * The shown graph went away.
   */
  protected void onClear() {
  }

  /**
   * A graph is shown; its scopes follow.
   */
  protected void onLoaded() {
  }

  protected void onPrepare() {
  }

  /**
   * One scope of the graph shown.
   */
  protected void onLeaf(Decoration decoration) {
  }

  /**
   * All scopes have been offered.
   */
  protected void onFinish() {
  }
}

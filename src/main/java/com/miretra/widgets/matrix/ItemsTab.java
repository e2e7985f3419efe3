package com.miretra.widgets.matrix;

import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.SelectionSet;
import com.miretra.widgets.graphs.ItemView;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.table.ObjectTable;
import com.miretra.widgets.table.RowTableModel;

import java.awt.Component;

/**
 * A tab listing the items of the graph shown (or of one scope of it), one row each; subclasses add the columns.
 */
public class ItemsTab extends ItemView {

  protected final RowTableModel model = new RowTableModel(true);
  protected final ObjectTable table = new ObjectTable(false);
  private Decoration scope;

  public ItemsTab(ViewFlags controller, boolean linked) {
    super(controller);
    setLinked(linked);
    refresh();
  }

  public Component createComponent() {
    return table.getScrollPane();
  }

  /**
   * The selection of the graph item shown, or an empty one.
   */
  public SelectionSet getSelection() {
    return getItem() != null ? getItem().getSelection() : new SelectionSet();
  }

  /**
   * Lists only the items of the given scope; null lists all items.
   */
  public void setScope(Decoration scope) {
    this.scope = scope;
    refresh();
  }

  /** The scope listed, or null when all items are. */
  protected Decoration getScope() {
    return scope;
  }

  protected void refresh() {
    if (model == null)
      return; // attached while still being constructed; filled once constructed
    if (getItem() == null)
      model.clear();
    else
      model.setRows((scope != null ? scope : getView().getRootGroup()).getGraph().getNodeList());
  }

  @Override
  protected void onViewCreated(HGView next) {
    refresh();
  }

  @Override
  protected void onViewRemoved(HGView prev) {
    if (model != null)
      model.clear();
  }
}

/*
 * Shows the properties of the selected diagram in a two-column table inside a scroll pane.
 * Navigation events pick a LayerRuntime, and setSelection subscribes this pane to that runtime's
 * edit manager. The listed edit kinds then reload the table or its cell selection. With no
 * selection, the table is cleared and editing is off.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.edit.ActivateHandleOp;
import com.miretra.foundation.layering.edit.AppendCellLabelsOp;
import com.miretra.foundation.layering.edit.SwapColorsAction;
import com.miretra.foundation.layering.edit.DeleteOp;
import com.miretra.foundation.layering.edit.FlushOp;
import com.miretra.foundation.layering.edit.JoinLabelsAction;
import com.miretra.foundation.layering.edit.LinkCellAction;
import com.miretra.foundation.layering.edit.CellTextEditor;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.widgets.layering.view.DiagramPropertiesModel;
import com.miretra.widgets.clipboard.CopyMenuProvider;
import com.miretra.widgets.table.PropertiesTable;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import org.jdom.Element;

public class DiagramPropertiesWindowlet extends BaseWindowlet implements ModelListener {

  // --------------------------------------------------------------------------------
  //  instance fields
  // --------------------------------------------------------------------------------

  private final PropertiesTable table;
  private final DiagramPropertiesModel model;
  private final JScrollPane scrollPane;
  /**
   * Runtime whose properties are shown. While it is null, the table is empty and not editable.
   */
  private LayerRuntime selection;


  // --------------------------------------------------------------------------------
  //  constructors
  // --------------------------------------------------------------------------------


  public DiagramPropertiesWindowlet(Browser browser, Element e) {
    super(browser, e, false);
    table = new PropertiesTable();
    this.model = new DiagramPropertiesModel(table, browser.getHost().getPreferences());
    table.setModel(model);
    // Column 0 is pinned at 80 pixels by equal min and max widths, while column 1 only prefers
    // 400.
    table.getColumnModel().getColumn(0).setMinWidth(80);
    table.getColumnModel().getColumn(0).setMaxWidth(80);
    table.getColumnModel().getColumn(1).setPreferredWidth(400);

    // turn off the table header
    table.setTableHeader(null);

    // Editing stays off until setSelection receives a non-null runtime.
    table.setEditingEnabled(false);

    // Registration lets the tooltip manager show the table's tooltips.
    ToolTipManager.sharedInstance().registerComponent(table);
    scrollPane = new JScrollPane(table);

    // also add the copy to clipboard
    providers.addProvider(new CopyMenuProvider());
    // Registering the table makes it one of the components the copy menu provider is attached to.
    providers.registerComponent(table);

  }


  public String getDefaultTitle() {
    return "Diagram properties";
  }


  public Component getContent() {
    return scrollPane;
  }


  // --------------------------------------------------------------------------------
  //  abstract method implementations
  // --------------------------------------------------------------------------------


  @Override
  protected void onChange(ModelGraph c) {


  }


  @Override
  protected void onNew(ModelGraph c) {
    selection = null;
    // A new model forgets the runtime and empties the table.
    model.clearModel();
  }


  @Override
  protected void handleFullUpdate(ModelGraph c) {
    // The view is opened after its closing cleared this pane, and the diagram list navigates to
    // its selected diagram while the view opens; that diagram stays shown.
    onChange(c);
  }


  public void navigated(NavigationEvent event) {
    if (event instanceof DiagramNavigation) {

      // A pending cell edit is stopped first, so the value is committed before the table's content
      // changes.
      if (table.isEditing()) {
        table.getCellEditor().stopCellEditing();
      }

      DiagramNavigation navigation = (DiagramNavigation) event;
      // Identity check: a different runtime reloads everything, while the same one updates only
      // the selected cells.
      if (navigation.getModel() != selection) {
        setSelection((LayerRuntime) navigation.getModel());
      }
      else {
        model.setSelection(navigation.getSelection());
      }
    }
  }


  public void editPerformed(LayeringEntry entry) {

    // These edit kinds reload from the edit's own model. For SwapColorsAction, the swapped cells
    // then become the table's selection.
    if (entry instanceof AppendCellLabelsOp ||
        entry instanceof JoinLabelsAction ||
        entry instanceof SwapColorsAction ||
        entry instanceof FlushOp ||
        entry instanceof ActivateHandleOp ||
        entry instanceof LinkCellAction ||
        entry instanceof DeleteOp) {
      setSelection((LayerRuntime) entry.getModel());
      if (entry instanceof SwapColorsAction) model.setSelection(((SwapColorsAction) entry).getCellArray());
    }
    if (entry instanceof CellTextEditor) {
      // Text edits keep the current runtime and only move the selection to the edited cells.
      model.setSelection(((CellTextEditor) entry).getSelectedCells());
    }

  }


  // --------------------------------------------------------------------------------
  //  control commands
  // --------------------------------------------------------------------------------


  private void setSelection(LayerRuntime selection) {
    // Kept while the edit manager stays the same, as this may run while that manager notifies it.
    if (this.selection != null && (selection == null || this.selection.getEditManager() != selection.getEditManager())) {
      // For example, when moving between two runtimes that share one edit manager, nothing is
      // removed here.
      this.selection.getEditManager().removeListener(this);
    }
    this.selection = selection;
    if (this.selection != null) {
      this.selection.getEditManager().addListener(this);
      // A non-null runtime feeds the model and unlocks editing; null clears the model and locks
      // editing again.
      model.setNavigation(this.selection);
      table.setEditingEnabled(true);
    }
    else {
      model.clearModel();
      table.setEditingEnabled(false);
    }
  }


  // --------------------------------------------------------------------------------
  //  Windowlet implementation
  // --------------------------------------------------------------------------------


  @Override
  public HiSelection getHiSelection() {
    // This pane offers no hierarchy selection to the browser.
    return null;
  }

}

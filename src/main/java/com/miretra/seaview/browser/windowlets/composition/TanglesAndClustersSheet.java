/*
 * Shows pattern groups and tangles in two tabbed single-selection tables: index 0 is Groups and
 * index 1 is Tangles, each with name and parent-count columns. setData fills both tables from a
 * PatternFactory and must run on the Swing event thread. Selection changes in the visible table,
 * and tab switches, are coalesced through an EventBouncer into onSelectionChanged.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.PatternFactory;
import com.miretra.seaview.browser.PatternGroup;
import com.miretra.seaview.browser.common.metrics.ItemNameColumn;
import com.miretra.seaview.browser.common.metrics.ParentCountColumn;
import com.miretra.widgets.EventBouncer;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.PlaceholderRow;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>Title: TanglesAndClustersSheet</p>
 */

public class TanglesAndClustersSheet extends JTabbedPane implements
    ListSelectionListener, ChangeListener, EventBouncer.Target {

  protected final DependencyTable[] lists;
  protected final DependencyTableModel[] models;
  private final EventBouncer selectionGuard;
  private final List placeholderList;

  public TanglesAndClustersSheet() {
    super();

    setFocusable(false);
    lists = new DependencyTable[2];
    models = new DependencyTableModel[2];
    for (int i = 0; i < 2; i++) {
      lists[i] = new DependencyTable(true);
      models[i] = new DependencyTableModel(true);
      models[i].addColumn(new ItemNameColumn());
      models[i].addColumn(new ParentCountColumn());
      lists[i].setModel(models[i]);
      lists[i].getSelectionModel().setSelectionMode(
          ListSelectionModel.SINGLE_SELECTION);
      lists[i].getSelectionModel().addListSelectionListener(this);
      String title = i == 0 ? "Groups" : "Tangles";
      add(lists[i].getScrollPane(), title);
    }
    placeholderList = new ArrayList(1);
    placeholderList.add(PlaceholderRow.create());
    selectionGuard = new EventBouncer(100);
    currentList().getSelectionModel().addListSelectionListener(this);
    addChangeListener(this);
    // Opens on the last tab. The change listener is already attached, so stateChanged runs and
    // moves the selection listener to that tab's table.
    setSelectedIndex(getTabCount() - 1);
  }

  public final DependencyTable currentList() {
    return lists[getSelectedIndex()];
  }

  /**
   * With two tabs, this is the table of the tab that is not selected.
   */
  public final DependencyTable otherList() {
    int index = getSelectedIndex() == 0 ? 1 : 0;
    return lists[index];
  }

  public final PatternGroup selectedNode() {
    try {
      // Any exception, such as no selection or a row that is not a PatternGroup, gives null.
      return (PatternGroup) currentList().getRowItem(
          currentList().getSelectionModel()
              .getLeadSelectionIndex());
    } catch (Exception e) {
      return null;
    }
  }

  /** Shows the groups of one level, or clears the sheet for null. */
  public final void showInfo(com.miretra.seaview.browser.graphlet.SliceInfo info) {
    setData(info);
  }

  public final void setData(PatternFactory data) {
    SwingThreads.checkEventThread(true);

    // null empties both tables and drops the counts from the tab titles.
    if (data == null) {
      models[0].clear();
      models[1].clear();
      updateTitles(false);
    } else {
      setItems(0, data.groups);
      setItems(1, data.tangles);
      updateTitles(true);
    }

  }

  private void updateTitles(boolean data) {
    for (int i = 0; i < 2; i++) {
      String title = i == 0 ? "Groups" : "Tangles";

      // With data, the count is appended in the default locale's integer format; for example, 1234
      // groups give "Groups (1,234)" in an English locale.
      StringBuffer s = new StringBuffer(title);
      if (data) {
        s.append(" (");
        s.append(NumberFormat.getIntegerInstance().format(
            models[i].getItemCount()));
        s.append(")");
      }
      setTitleAt(i, s.toString());

    }

  }

  /**
   * An empty list shows a single placeholder row and selects nothing; otherwise the first row is
   * selected.
   */
  private void setItems(int listNo, List itemList) {
    if (itemList.isEmpty()) {
      models[listNo].setItems(placeholderList);
    } else {
      models[listNo].setItems(itemList);
      lists[listNo].getSelectionModel().setSelectionInterval(0, 0);
    }
  }

  // listens to change in tabs
  public final void stateChanged(ChangeEvent evt) {
    // Only the visible table keeps this listener, so selection changes in the hidden tab are not
    // reported. The switch itself is reported at once.
    currentList().getSelectionModel().addListSelectionListener(this);
    otherList().getSelectionModel().removeListSelectionListener(
        this);
    eventBounced(null);
  }

  // listens to change in selections of both lists
  public final void valueChanged(ListSelectionEvent evt) {
    selectionGuard.bounce(evt, this, true);
  }

  // inform application of change in selections
  public final void eventBounced(Object evtSource) {
    onSelectionChanged();
  }

  /**
   * Hook for subclasses; this version only logs.
   */
  protected void onSelectionChanged() {
    HeadwayLogger.info("[TanglesAndClustersSheet - Selection changed]");
  }
}

/*
 * A panel that holds a JTabbedPane with one tab per added view. addView fills the views list and
 * the tabs together, so a view's list index is also its tab index.
 */
package com.miretra.widgets.view;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Shows views as tabs.
 */
public class ViewContainer extends JPanel {

  private final List<View> views = new ArrayList<View>();
  private final JTabbedPane tabs = new JTabbedPane();
  /**
   * Created with this container; it finds views through getViewCount and getView and brings them
   * to the front through select.
   */
  private final ViewManager manager = new ViewManager(this);

  public ViewContainer() {
    super(new BorderLayout());
    add(tabs, BorderLayout.CENTER);
  }

  public void addView(View view) {
    views.add(view);
    tabs.addTab(view.getName(), view.getComponent());
  }

  public int getViewCount() {
    return views.size();
  }

  public View getView(int index) {
    return views.get(index);
  }

  public ViewManager getViewManager() {
    return manager;
  }

  void select(View view) {
    int i = views.indexOf(view);
    // A view that was never added gives -1 and leaves the selected tab as it is.
    if (i >= 0)
      tabs.setSelectedIndex(i);
  }
}

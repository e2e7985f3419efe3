package com.miretra.widgets.view;

/**
 * Finds and selects the views of a view container.
 */
public class ViewManager {

  private final ViewContainer container;

  public ViewManager(ViewContainer container) {
    this.container = container;
  }

  /**
   * The view with the given name, or null.
   */
  public View findView(String name) {
    for (int i = 0; i < container.getViewCount(); i++) {
      // View names must not be null. The first view with exactly this name wins.
      if (container.getView(i).getName().equals(name))
        return container.getView(i);
    }
    return null;
  }

  /**
   * Brings the given view to the front of its container.
   */
  public void selectView(View view) {
    container.select(view);
  }
}

package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationItem;
import java.util.Arrays;

/**
 * A navigation to a layering diagram, optionally with items of it selected.
 */
public class DiagramNavigation extends NavigationItem {

  /**
   * The diagram is kept as given and may be null; matches() compares it by identity.
   */
  private final Grid diagram;

  /**
   * Never null, because a null array becomes an empty one. It is the caller's array, not a copy,
   * and every getter returns it as it is.
   */
  private final LayeringItem[] items;

  public DiagramNavigation(Object source, Grid diagram) {
    this(source, diagram, new LayeringItem[0]);
  }

  public DiagramNavigation(Object source, Grid diagram, LayeringItem[] items) {
    super(source);
    this.diagram = diagram;
    this.items = items == null ? new LayeringItem[0] : items;
  }

  /** The diagram navigated to, or null for none. */
  public Grid getDiagram() {
    return diagram;
  }

  /** The diagram as the model of the navigation; the same as {@link #getDiagram()}. */
  public Grid getModel() {
    return diagram;
  }

  /** The selected items of the diagram. */
  public LayeringItem[] getSelectedItems() {
    return items;
  }

  /**
   * Returns the same array as getSelectedItems().
   */
  public LayeringItem[] getSelection() {
    return items;
  }

  /** The first selected item, or null. */
  public Object getKind() {
    return items.length == 0 ? null : items[0];
  }

  /** A diagram navigation carries no nodes, so its diagram and items count too. */
  public boolean matches(NavigationEvent event, int flags) {
    // Items are compared in order with equals, so the same items selected in another order do not
    // match.
    return super.matches(event, flags) && event instanceof DiagramNavigation
        && diagram == ((DiagramNavigation) event).diagram && Arrays.equals(items, ((DiagramNavigation) event).items);
  }
}

package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Grid;
import com.miretra.seaview.browser.NavigationItem;

import java.util.Collections;
import java.util.List;

/**
 * A navigation to a layering diagram, optionally with items of it selected.
 */
public class DiagramNavigation extends NavigationItem {

  private final Grid diagram;

  private final List items;

  public DiagramNavigation(Object source, Grid diagram) {
    this(source, diagram, Collections.EMPTY_LIST);
  }

  public DiagramNavigation(Object source, Grid diagram, List items) {
    super(source);
    this.diagram = diagram;
    this.items = items == null ? Collections.EMPTY_LIST : items;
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
  public List getSelectedItems() {
    return items;
  }

  public List getSelection() {
    return items;
  }

  /** The first selected item, or null. */
  public Object getKind() {
    return items.isEmpty() ? null : items.get(0);
  }
}

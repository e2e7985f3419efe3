package com.miretra.widgets.list;

import com.miretra.engine.java.project.PatternSyntax;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list of patterns; new patterns are checked against the pattern syntax before they are added.
 */
public class PatternListModel extends AbstractListModel {

  private final PatternSyntax syntax;
  private final List items = new ArrayList();

  public PatternListModel(PatternSyntax syntax) {
    this.syntax = syntax;
  }

  public int getSize() {
    return items.size();
  }

  public Object getElementAt(int index) {
    return items.get(index);
  }

  public void setItems(List newItems) {
    int old = items.size();
    items.clear();
    // Old rows are reported removed before the new ones are added. Three old and two new items
    // fire removal of 0..2, then addition of 0..1.
    if (old > 0)
      fireIntervalRemoved(this, 0, old - 1);
    if (newItems != null)
      items.addAll(newItems);
    if (items.size() > 0)
      fireIntervalAdded(this, 0, items.size() - 1);
  }

  /**
   * A copy of the items.
   */
  public List getItems() {
    return new ArrayList(items);
  }

  /**
   * What is wrong with the pattern, or null if it can be added.
   */
  public String check(String pattern) {
    // A syntax must have been given; it is called on every check.
    return syntax.check(pattern);
  }

  /**
   * Adds the pattern if it is valid and not there yet; returns what is wrong with it, or null.
   */
  public String add(String pattern) {
    String error = check(pattern);
    // The pattern is checked untrimmed but stored and compared trimmed. A duplicate returns null
    // without being added.
    if (error == null && !items.contains(pattern.trim())) {
      items.add(pattern.trim());
      fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }
    return error;
  }

  /**
   * Adds an item as it is (e.g. a pattern object), without checking it.
   */
  public void addItem(Object item) {
    // There is no syntax or duplicate check, so the same item can appear twice.
    items.add(item);
    fireIntervalAdded(this, items.size() - 1, items.size() - 1);
  }

  public void remove(int index) {
    // The index must be in range; List.remove throws otherwise.
    items.remove(index);
    fireIntervalRemoved(this, index, index);
  }
}

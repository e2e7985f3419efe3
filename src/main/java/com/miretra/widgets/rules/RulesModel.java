package com.miretra.widgets.rules;

import com.miretra.util.naming.NamingScheme;
import com.miretra.util.transform.Transformation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * The rename rules (transformations) of a project, in the order they apply. A new rule is a match pattern and
 * an output pattern over the names of the given naming scheme.
 */
public class RulesModel extends AbstractListModel {

  private final NamingScheme namingScheme;
  private final List rules = new ArrayList();
  /**
   * Used until a list's selection model is set; this default starts with nothing selected.
   */
  private ListSelectionModel selectionModel = new DefaultListSelectionModel();

  /**
   * The rules selected in the list that shows this model.
   */
  public class Selection {
    public List toList() {
      List selected = new ArrayList();
      // Reads the rules and the selection at the moment toList is called, in list order.
      for (int i = 0; i < rules.size(); i++) {
        if (selectionModel.isSelectedIndex(i))
          selected.add(rules.get(i));
      }
      return selected;
    }
  }

  public RulesModel(NamingScheme namingScheme) {
    this.namingScheme = namingScheme;
  }

  /**
   * Follows the selection of the list that shows this model.
   */
  public void setSelectionModel(ListSelectionModel selectionModel) {
    this.selectionModel = selectionModel;
  }

  public Selection getSelection() {
    return new Selection();
  }

  public NamingScheme getNamingScheme() {
    return namingScheme;
  }

  public int getSize() {
    return rules.size();
  }

  public Object getElementAt(int index) {
    return rules.get(index);
  }

  public void setRules(List newRules) {
    int old = rules.size();
    // The old rules are removed and reported before the new ones are added, so listeners never see
    // old and new indices mixed.
    rules.clear();
    if (old > 0)
      fireIntervalRemoved(this, 0, old - 1);
    // null is treated like an empty list.
    if (newRules != null)
      rules.addAll(newRules);
    if (rules.size() > 0)
      fireIntervalAdded(this, 0, rules.size() - 1);
  }

  public List getRules() {
    // A copy, so callers cannot change the rules without the list being told.
    return new ArrayList(rules);
  }

  /**
   * Adds the rule that rewrites names matching the first pattern to the second.
   */
  public void addRule(String match, String output) {
    rules.add(new Transformation(namingScheme, match, output));
    // New rules go at the end, so they apply after all existing ones.
    fireIntervalAdded(this, rules.size() - 1, rules.size() - 1);
  }

  public void removeRule(int index) {
    rules.remove(index);
    // index must be valid; the list is told of the single removed row.
    fireIntervalRemoved(this, index, index);
  }
}

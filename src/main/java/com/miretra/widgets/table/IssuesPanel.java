/*
 * Lets the user browse a CategorizedList one category at a time. setContent fills the combo with
 * the categories, and choosing one, through the item listener or directly, replaces the
 * description and the issue list with that category's data. The content field links setContent and
 * showCategory and must be set before any category is shown.
 */
package com.miretra.widgets.table;

import com.miretra.util.CategorizedList;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows issues grouped by category: an explanation at the top, a combo to pick the category, its description and
 * the issues in it.
 */
public class IssuesPanel extends JPanel {

  private final JComboBox categories = new JComboBox();
  private final JTextArea description = new JTextArea(3, 40);
  private final DefaultListModel issues = new DefaultListModel();
  private CategorizedList content;

  public IssuesPanel(String explanation) {
    super(new BorderLayout(5, 5));
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JPanel top = new JPanel(new BorderLayout(5, 5));
    top.add(new JLabel(explanation), BorderLayout.NORTH);
    top.add(categories, BorderLayout.CENTER);
    description.setEditable(false);
    description.setLineWrap(true);
    description.setWrapStyleWord(true);
    description.setBorder(BorderFactory.createTitledBorder("Description"));
    top.add(description, BorderLayout.SOUTH);
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(new JList(issues)), BorderLayout.CENTER);
    categories.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Only the SELECTED half of a selection change is handled; the DESELECTED event for the
        // previous item is ignored.
        if (e.getStateChange() == ItemEvent.SELECTED)
          showCategory(e.getItem());
      }
    });
  }

  /**
   * Shows the given issues; the first category is selected.
   */
  public void setContent(CategorizedList list) {
    this.content = list;
    // content is assigned first because adding to an empty combo can select the first item and
    // fire the listener, which reads content.
    categories.removeAllItems();
    for (Object category : list.getCategories())
      categories.addItem(category);
    // An empty category list leaves the previous description and issues in place.
    if (categories.getItemCount() > 0)
      showCategory(categories.getItemAt(0));
  }

  private void showCategory(Object category) {
    description.setText(content.getDescription(category));
    // The list model is cleared and refilled element by element, each addElement firing its own
    // interval event.
    issues.clear();
    List items = content.getItems(category);
    for (Object item : items)
      issues.addElement(item);
  }
}

/*
 * A wizard page that lists a project's transformations and edits them through a two-field
 * PatternEditor, with the pattern in field 0 and the output in field 1. Selecting a list entry
 * splits its text at an arrow into the two fields. Add checks the pattern with the list model,
 * requires a non-empty output, and then appends a Transformation built with the factory. Move up
 * and Remove act on the selected index. The JList shows the same list model, so changes to the
 * model appear in the list.
 */
package com.miretra.widgets.transform;

import com.miretra.util.transform.Transformation;
import com.miretra.util.transform.TransformationsFactory;
import com.miretra.widgets.list.PatternListModel;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the transformations of a project in order: the selected one is shown in the pattern editor, and can be
 * removed or moved up; the two patterns of the editor are added as a transformation of the project's factory.
 */
public class TransformationPanel extends WizardPanel {

  /**
   * The list of transformations and the editor that shows one of them.
   */
  public static class Model {
    private final PatternListModel listModel;
    private final PatternEditor editor;

    public Model(PatternListModel listModel, PatternEditor editor) {
      this.listModel = listModel;
      this.editor = editor;
    }

    public PatternListModel getListModel() {
      return listModel;
    }

    public PatternEditor getEditor() {
      return editor;
    }
  }

  public final Model model;
  private final JList list;
  /**
   * Passed as it is to each new Transformation; it stays null until setFactory is called.
   */
  private TransformationsFactory factory;

  public TransformationPanel(PatternListModel listModel) {
    model = new Model(listModel, new PatternEditor("Pattern:", "Output:"));
    list = new JList(listModel);
    setLayout(new BorderLayout(5, 5));
    add(new JScrollPane(list), BorderLayout.CENTER);
    add(model.getEditor(), BorderLayout.NORTH);
    JPanel buttons = new JPanel();
    JButton add = new JButton("Add");
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // check gives an error message or null for the pattern text; the output is tested only
        // when the pattern passes, so at most one message is shown.
        String error = model.getListModel().check(model.getEditor().getText(0));
        if (error == null && model.getEditor().getText(1).length() == 0)
          error = "The output pattern is empty";
        if (error != null)
          JOptionPane.showMessageDialog(TransformationPanel.this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
        else
          model.getListModel().addItem(new Transformation(factory, model.getEditor().getText(0), model.getEditor().getText(1)));
      }
    });
    JButton up = new JButton("Move up");
    up.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveUp(list.getSelectedIndex());
      }
    });
    JButton remove = new JButton("Remove");
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A selected index of -1 means nothing is selected, and then nothing is removed.
        if (list.getSelectedIndex() >= 0)
          model.getListModel().remove(list.getSelectedIndex());
      }
    });
    buttons.add(add);
    buttons.add(up);
    buttons.add(remove);
    add(buttons, BorderLayout.SOUTH);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        Object item = list.getSelectedValue();
        // The limit of 2 splits only at the first arrow (->, => or the right-arrow character), and
        // the \s* parts drop the spaces around it. For example, "a.* -> b => c" gives "a.*" and "b
        // => c". Text with no arrow goes wholly into field 0 and clears field 1; with no
        // selection, both fields are cleared.
        String[] parts = item == null ? new String[0] : item.toString().split("\\s*(->|=>|\u2192)\\s*", 2);
        model.getEditor().setText(0, parts.length > 0 ? parts[0] : "");
        model.getEditor().setText(1, parts.length > 1 ? parts[1] : "");
      }
    });
  }

  /** The project's transformations factory, which makes the transformations added here. */
  public void setFactory(TransformationsFactory factory) {
    this.factory = factory;
  }

  private void moveUp(int index) {
    // No selection (-1) and the first entry both stay where they are.
    if (index <= 0)
      return;
    java.util.List items = model.getListModel().getItems();
    // Example: for index 2, the entry is removed and reinserted at 1, so it swaps places with the
    // entry above it.
    items.add(index - 1, items.remove(index));
    model.getListModel().setItems(items);
    // Selecting the moved entry lets repeated Move up clicks keep moving it, and the selection
    // listener refills the editor with its text.
    list.setSelectedIndex(index - 1);
  }

  @Override
  public String getTitle() {
    return "Transformations";
  }

  @Override
  public String getDescription() {
    return "The transformations applied to the names of the model, in order.";
  }

  @Override
  public void onEnter(Object data) {
  }

  @Override
  public String getIncompleteReason() {
    return null;
  }

  @Override
  public boolean isValidFor(Object data) {
    return true;
  }
}

package com.miretra.widgets.list;

import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A wizard page that edits a list of patterns: a field to type a pattern, Add and Remove (when the page allows
 * them), the list, and a help text below.
 */
public abstract class ListWizardPanel extends WizardPanel {

  /**
   * The list editor of the page.
   */
  public class ListEditor extends JPanel {
    private final PatternListModel model;
    private final JList list;
    private final JTextField field = new JTextField();

    ListEditor(PatternListModel model) {
      super(new BorderLayout(5, 5));
      this.model = model;
      this.list = new JList(model);
      JPanel top = new JPanel(new BorderLayout(5, 5));
      // This runs inside ListWizardPanel's constructor, before subclass fields are set. Overrides
      // of getKeyName, allowsAdd, allowsRemove and getHelpText must not rely on them.
      top.add(new JLabel("New " + getKeyName() + ":"), BorderLayout.WEST);
      top.add(field, BorderLayout.CENTER);
      JPanel buttons = new JPanel();
      if (allowsAdd()) {
        JButton add = new JButton("Add");
        ActionListener adder = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            addTyped();
          }
        };
        add.addActionListener(adder);
        // Pressing Enter in the field adds the pattern just as the button does.
        field.addActionListener(adder);
        buttons.add(add);
      }
      if (allowsRemove()) {
        JButton remove = new JButton("Remove");
        remove.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            int[] rows = list.getSelectedIndices();
            // Indices come in increasing order and are removed from the last down, so each removal
            // leaves the remaining indices valid. With rows 1 and 3, removing 1 first would shift
            // 3 onto the old row 4.
            for (int i = rows.length - 1; i >= 0; i--)
              ListEditor.this.model.remove(rows[i]);
          }
        });
        buttons.add(remove);
      }
      top.add(buttons, BorderLayout.EAST);
      // The whole row is hidden when the page allows neither adding nor removing.
      top.setVisible(allowsAdd() || allowsRemove());
      add(top, BorderLayout.NORTH);
      add(new JScrollPane(list), BorderLayout.CENTER);
      String help = getHelpText();
      if (help != null)
        add(new JLabel(help), BorderLayout.SOUTH);
    }

    private void addTyped() {
      // The field is cleared only when there is no error, including when a duplicate is skipped.
      // On error the typed text stays so it can be corrected.
      String error = model.add(field.getText());
      if (error != null)
        JOptionPane.showMessageDialog(this, error, "Invalid " + getKeyName(), JOptionPane.WARNING_MESSAGE);
      else
        field.setText("");
    }

    public PatternListModel getModel() {
      return model;
    }
  }

  protected final ListEditor listEditor;
  private final String preferenceKey;

  protected ListWizardPanel(PatternListModel model, String preferenceKey) {
    this.preferenceKey = preferenceKey;
    setLayout(new BorderLayout());
    listEditor = new ListEditor(model);
    add(listEditor, BorderLayout.CENTER);
  }

  public String getPreferenceKey() {
    return preferenceKey;
  }

  /**
   * What one item is called, e.g. "exclude".
   */
  protected abstract String getKeyName();

  protected boolean allowsAdd() {
    return true;
  }

  protected boolean allowsRemove() {
    return true;
  }

  /**
   * Help shown below the list (HTML), or null.
   */
  protected String getHelpText() {
    return null;
  }

  /**
   * Appends a two-cell row to an HTML table.
   */
  protected static void appendRow(StringBuffer sb, String left, String right) {
    // Both cells are inserted as given, so they may carry markup.
    sb.append("<tr><td>").append(left).append("</td><td>").append(right).append("</td></tr>");
  }

  /**
   * A list is complete however many items it has.
   */
  @Override
  public String getIncompleteReason() {
    return null;
  }
}

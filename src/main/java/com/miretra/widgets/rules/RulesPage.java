package com.miretra.widgets.rules;

import com.miretra.widgets.transform.PatternEditor;
import com.miretra.widgets.transform.TransformationsHolder;
import com.miretra.widgets.importexport.ImportExportPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A wizard page that edits the rename rules of a project (its transformations): a match and an output pattern,
 * Add and Remove, the list of rules, and optionally a table of examples.
 */
public abstract class RulesPage extends ImportExportPanel {

  public final RulesModel model;
  private final String key;
  private final PatternEditor editor = new PatternEditor("Match:", "Output:");
  private final JList list;

  protected RulesPage(RulesModel model, String key) {
    this.model = model;
    this.key = key;
    this.list = new JList(model);
    // The model's Selection reads this list's selection, so both must share one selection model.
    model.setSelectionModel(list.getSelectionModel());
    setLayout(new BorderLayout(5, 5));
    JPanel top = new JPanel(new BorderLayout(5, 5));
    top.add(editor, BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    JButton add = new JButton("Add");
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Both patterns must be non-empty; otherwise Add does nothing and the fields keep their
        // text.
        if (editor.getText(0).length() > 0 && editor.getText(1).length() > 0) {
          RulesPage.this.model.addRule(editor.getText(0), editor.getText(1));
          // Fields are cleared only after the rule was added, ready for the next one.
          editor.setText(0, "");
          editor.setText(1, "");
        }
      }
    });
    JButton remove = new JButton("Remove");
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int[] rows = list.getSelectedIndices();
        // Removes from the highest index down, since getSelectedIndices is ascending and each
        // removal shifts the rows after it.
        for (int i = rows.length - 1; i >= 0; i--)
          RulesPage.this.model.removeRule(rows[i]);
      }
    });
    buttons.add(add);
    buttons.add(remove);
    // hasExamples is called from the constructor, before subclass fields are set, so overrides
    // must not depend on them.
    if (hasExamples()) {
      JButton examples = new JButton("Examples");
      examples.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showExamples();
        }
      });
      buttons.add(examples);
    }
    top.add(buttons, BorderLayout.SOUTH);
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(list), BorderLayout.CENTER);
  }

  private void showExamples() {
    JEditorPane pane = new JEditorPane("text/html", buildExamplesHtml());
    pane.setEditable(false);
    JScrollPane scroll = new JScrollPane(pane);
    scroll.setPreferredSize(new Dimension(800, 400));
    JOptionPane.showMessageDialog(this, scroll, getTitle() + " examples", JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * The key the page's settings are kept under.
   */
  public String getKey() {
    return key;
  }

  /**
   * The page's id, used in help links.
   */
  protected abstract String getId();

  protected boolean hasExamples() {
    return false;
  }

  /**
   * The examples table (HTML); only asked for when hasExamples() is true.
   */
  protected String buildExamplesHtml() {
    return "";
  }

  @Override
  public void onEnter(Object data) {
    // data must be a TransformationsHolder; its rules replace whatever the list showed.
    model.setRules(((TransformationsHolder) data).getTransformations());
  }

  /**
   * Reloads the holder's rules each time the page is shown, so rules that earlier pages added (Breakout) are listed and kept.
   */
  @Override
  protected void setData(Object data) {
    onEnter(data);
  }

  @Override
  public String getIncompleteReason() {
    // null means the page is always complete; an empty rule list is allowed.
    return null;
  }

  /**
   * Leaving the page writes a copy of the list back into the holder, so later edits here do not
   * change it until the next write.
   */
  @Override
  public boolean isValidFor(Object data) {
    ((TransformationsHolder) data).setTransformations(model.getRules());
    return true;
  }
}

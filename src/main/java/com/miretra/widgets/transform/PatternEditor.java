package com.miretra.widgets.transform;

import com.miretra.engine.java.project.PatternSyntax;
import com.miretra.widgets.list.PatternListModel;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a rule made of several patterns (e.g. the pattern to match and the output pattern), each with a label.
 */
public class PatternEditor extends JPanel {

  private final PatternListModel listModel = new PatternListModel(PatternSyntax.getInstance());
  private final JLabel[] labels;
  private final JTextField[] fields;

  public PatternEditor(String... labelTexts) {
    super(new GridLayout(0, 1, 0, 3));
    labels = new JLabel[labelTexts.length];
    fields = new JTextField[labelTexts.length];
    for (int i = 0; i < labelTexts.length; i++) {
      labels[i] = new JLabel(labelTexts[i]);
      fields[i] = new JTextField();
      labels[i].setLabelFor(fields[i]);
      add(labels[i]);
      add(fields[i]);
    }
  }

  /**
   * The patterns edited so far.
   */
  public PatternListModel getListModel() {
    return listModel;
  }

  public JLabel getLabel(int index) {
    return labels[index];
  }

  public String getText(int index) {
    return fields[index].getText().trim();
  }

  public void setText(int index, String text) {
    fields[index].setText(text);
  }
}

package com.miretra.widgets.transform;

import com.miretra.engine.java.project.PatternSyntax;
import com.miretra.widgets.forms.PatternPanel;
import com.miretra.widgets.list.PatternListModel;

/**
 * Edits a rule made of several patterns (e.g. the pattern to match and the output pattern), each with a label.
 */
public class PatternEditor extends PatternPanel {

  /**
   * Created with the editor and never replaced, so getListModel always returns the same list.
   */
  private final PatternListModel listModel = new PatternListModel(PatternSyntax.getInstance());

  public PatternEditor(String... labelTexts) {
    super(labelTexts);
  }

  /**
   * The patterns edited so far.
   */
  public PatternListModel getListModel() {
    return listModel;
  }

  /**
   * The panel of labelled pattern fields (this editor itself).
   */
  public PatternPanel getComponent() {
    return this;
  }
}

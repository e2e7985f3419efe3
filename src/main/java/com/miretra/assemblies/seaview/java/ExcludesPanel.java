/*
 * Wizard step that edits the class-exclusion patterns in JavaProjectSettings through a pattern
 * list model built on PatternSyntax. onEnter loads the settings' excludes into the list editor,
 * and isValidFor writes the edited items back and always lets the wizard continue. Entries can be
 * both added and removed. The help text is an HTML table of example expressions and their
 * meanings.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.engine.java.project.PatternSyntax;
import com.miretra.widgets.list.ListWizardPanel;
import com.miretra.widgets.list.PatternListModel;

public class ExcludesPanel extends ListWizardPanel {

  public ExcludesPanel() {
    super(new PatternListModel(PatternSyntax.getInstance()), "excludes");

  }

  @Override
  public String getTitle() {
    return "Excludes";
  }

  @Override
  public String getDescription() {

    return "Please specify any classes you wish to exclude from the model." +
        "<br>" +
        "Typical candidates for exclusion are (a) test classes that are distorting the underlying dependency model, and (b) automatically generated (large and messy) classes that are distorting the Fat metric.";
  }

  @Override
  protected String getKeyName() {
    return "exclude";
  }

  @Override
  public void onEnter(Object data) {
    // The data must be a JavaProjectSettings; its excludes replace whatever the editor held.
    listEditor.getModel().setItems(
        ( (JavaProjectSettings)data).getExcludes());
  }

  @Override
  public boolean isValidFor(Object data) {
    ( (JavaProjectSettings)data).setExcludes(
        listEditor.getModel().getItems());
    return true;
  }

  @Override
  protected boolean allowsAdd() {
    return true;
  }

  @Override
  protected boolean allowsRemove() {
    return true;
  }

  @Override
  protected String getHelpText() {
    // Each appendRow call adds one expression and its meaning; the first row is the bold header.
    StringBuffer sb = new StringBuffer("<html>");

    sb.append("<table border=0>");
    appendRow(sb, "<b>Expression</b>", "<b>Meaning</b>");
    appendRow(sb, "com.foo.gui.Main", "Exclude the class 'com.foo.gui.Main'");
    appendRow(sb, "com.foo.gui.*",
      "Exclude all classes from the 'com.foo.gui' subsystem");
    appendRow(sb, "!com.foo.gui.*",
        "Exclude all classes <b>except</b> the 'com.foo.gui' subsystem");
    appendRow(sb, "com.foo.gui.?",
      "Exclude all classes from the 'com.foo.gui' package");
    appendRow(sb, "*.Test*",
      "Exclude all classes whose names begin with 'Test'");
    sb.append("</table>");

    return sb.toString();
  }
}

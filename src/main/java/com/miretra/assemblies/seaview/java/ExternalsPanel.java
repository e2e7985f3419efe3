/*
 * Wizard step offering two options, hide externals (first) or show externals, plus a checkbox for
 * parsing archives nested inside classpath archives. onEnter copies the hide flag and the checkbox
 * from JavaProjectSettings. setData also copies the checkbox and, when there is no project
 * directory but there is a classpath, ticks it if any entry ends in "ear" or "war". isValidFor
 * writes both choices back and always accepts.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.engine.java.classpath.ClassPathEntry;
import com.miretra.widgets.wizard.TwoOptionPanel;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class ExternalsPanel extends TwoOptionPanel {

  JCheckBox parseArchives = new JCheckBox("Parse archives contained in classpath archives.");

  public ExternalsPanel() {

    super(
        "Hide externals",
        "This is the default option and recommended in cases where you are primarily interesting in modeling your own code-base.",
        "Show externals",
        "This option is most appropriate when you are primarily interested in discovering information about third party libraries that your project is using. External items (those not specified in the project classpath) appear in the hierarchy and are flagged as external. They are <b>not</b> parsed.",
        null
        );

    buttonBox.add(Box.createVerticalStrut(2));
    buttonBox.add(new JSeparator(SwingConstants.HORIZONTAL));
    buttonBox.add(Box.createVerticalStrut(5));

    //add option for parse archive in archive
    buttonBox.add(parseArchives);
    // The panel itself is registered as the listener, so toggling the box reaches the action
    // handling that TwoOptionPanel provides.
    parseArchives.addActionListener(this);
  }

  @Override
  public String getDescription() {
    return
        "During class files parsing, information is discovered about ALL referenced items including externals, i.e. classes and members in third party jars and system libraries. ";
  }

  @Override
  public String getTitle() {
    return "Externals";
  }

  @Override
  public void onEnter(Object data) {
    JavaProjectSettings settings = (JavaProjectSettings)data;

    // The first option is "Hide externals", so it is selected exactly when the settings hide
    // externals.
    setFirstSelected(settings.isHideExternals());
    parseArchives.setSelected(settings.isParseArchiveInArchive());
  }

  @Override
  protected void setData(Object data) {
    JavaProjectSettings settings = (JavaProjectSettings)data;
    parseArchives.setSelected(settings.isParseArchiveInArchive());
    
    // This applies only to classpath-only projects. For example, an entry "lib/App.EAR" lowercases
    // to "lib/app.ear", matches, and ticks the checkbox; the loop stops at the first match.
    if((settings.getProjectDir()==null)&&(settings.getClasspath()!=null)) {
      for(int a=0;a<settings.getClasspath().getEntryCount();a++) {
        ClassPathEntry entry = settings.getClasspath().getEntry(a);
        if((entry!=null)&&(entry.toString().toLowerCase().endsWith("ear")||entry.toString().toLowerCase().endsWith("war"))) {
          parseArchives.setSelected(true);
          break;
        }
      }
    }
  }

  @Override
  public boolean isValidFor(Object data) {

    JavaProjectSettings settings = (JavaProjectSettings)data;

    // Selecting the first option stores hideExternals as true.
    settings.setHideExternals(isFirstSelected());
    settings.setParseArchiveInArchive(parseArchives.isSelected());
    return true;
  }

}

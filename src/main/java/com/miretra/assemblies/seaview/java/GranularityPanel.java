/*
 * Wizard step choosing between Normal (first option) and Detail granularity, with a checkbox for
 * adding injected dependencies from Spring config files. onEnter loads both from
 * JavaProjectSettings and isValidFor writes them back, always accepting. Detail mode is stored as
 * the inverse of the first option being selected. main shows the panel alone in a frame.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.wizard.TwoOptionPanel;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class GranularityPanel extends TwoOptionPanel {

  private JCheckBox includeInjected = new JCheckBox(
      "<html>Include injected dependencies<br>" +
      "Add any dependencies from Spring config files found on the classpath.");

  public GranularityPanel() {

    super("Normal",
        "The code-base model stops at outer classes. Dependencies between members residing in different classes are rolled up to the class level",
        "Detail",
        "The code-base model will include all inner classes and class members (methods and fields), and their dependencies",
        "<html><b>Note: </b>Detail mode is more memory-intensive and may require additional memory allocation for very large code-bases");

    buttonBox.add(Box.createVerticalStrut(2));
    buttonBox.add(new JSeparator(SwingConstants.HORIZONTAL));

    //add option for injected dependencies
    buttonBox.add(includeInjected);
  }

  @Override
  public String getDescription() {
    return
        "The reverse-engineering process discovers ALL the dependencies between ALL classes and class members." +
        " However, you can choose whether you want to view the resulting model in detail or normal mode. ";
  }

  @Override
  public String getTitle() {
    return "Granularity";
  }

  @Override
  public void onEnter(Object data) {
    JavaProjectSettings settings = (JavaProjectSettings)data;
    // Normal is the first option, so detailMode true selects the second option, Detail.
    setFirstSelected(!settings.isDetailMode());
    includeInjected.setSelected(settings.isIncludeInjectedDependency());
  }

  @Override
  public boolean isValidFor(Object data) {

    JavaProjectSettings settings = (JavaProjectSettings)data;

    // The inverse mapping is applied here too: the first option selected stores detailMode false.
    settings.setDetailMode(!isFirstSelected());
    settings.setIncludeInjectedDependency(includeInjected.isSelected());
    return true;
  }

  /**
   * Opens the panel in a bare frame, outside any wizard.
   */
  public static void main(String[] args) {
    JFrame f = new JFrame();
    f.getContentPane().add(new GranularityPanel());
    f.pack();
    f.setVisible(true);
  }

}

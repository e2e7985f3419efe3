/*
 * A two-option wizard step that chooses between a logical view, where packages from every jar and
 * classpath merge into one hierarchy, and a physical view broken out first by jar or classpath.
 * The choice is stored as the settings' jar-transformation flag, and the first option is selected
 * exactly when that flag is off.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.wizard.TwoOptionPanel;

import javax.swing.JFrame;

/**
 * Jar breakout option panel
 */
public class BreakoutStep extends TwoOptionPanel {

  public BreakoutStep() {

    super("Logical",
          "All packages, across all jars and/or classpaths, are merged into a single package hierarchy." ,
          "Physical",
          "The hierarchy will be broken out at root level by jar and/or classpath, and then by packages within each jar/classpath." ,
          "<html><b>Warning: </b>For an existing project <b>with diagrams or views</b>, changing the breakout "+
          "will change the hierarchy and will probably break pattern-mappings between the code and existing architecture "+
          "diagrams and views (but they will work if the option is switched back later)") ;

  }

  @Override
  public String getDescription() {
    return "View how all packages interact irrespective of their jar-owner or location, " +
           "or how all jars interact with one another." ;
  }

  @Override
  public String getTitle() {
    return "Breakout" ;
  }


  @Override
  public void onEnter(Object param) {
    setData(param);
  }

  /**
   * Selects the first (logical) option unless the settings use jar transformation.
   *
   * @param item the project settings
   */
  @Override
  protected void setData(Object item) {
    setFirstSelected( !((JavaProjectSettings)item).hasJarTransformation());
  }


  /**
   * Writes the choice back before accepting. Selecting physical turns jar transformation on, and
   * the step never refuses.
   */
  @Override
  public boolean isValidFor(Object item) {
    ((JavaProjectSettings)item).setJarTransformation( !isFirstSelected());
    return true;
  }

  /**
   * Shows the panel on its own in a frame, with no wizard or settings behind it.
   */
  public static void main(String[] args) {

    JFrame frame = new JFrame();
    frame.getContentPane().add(new BreakoutStep());
    frame.pack();
    frame.setVisible(true);
  }


}

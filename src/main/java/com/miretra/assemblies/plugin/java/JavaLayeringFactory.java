/*
 * Diagram selector panel for Java layering, either empty or shown over a given GridSet; its
 * diagram listener is an embedded SeaviewIconFactory built from a Java language pack and the
 * panel's icon factory.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.foundation.layering.GridSet;
import com.miretra.seaview.pages.SeaviewIconFactory;
import com.miretra.widgets.layering.DiagramListener;
import com.miretra.widgets.layering.view2.DiagramSelectorPanel;

public class JavaLayeringFactory extends DiagramSelectorPanel {

  public JavaLayeringFactory() {
    super();
  }

  public JavaLayeringFactory(GridSet gridSet) {
    super(gridSet);
  }

  @Override
  protected DiagramListener createDiagramListener() {
    SeaviewIconFactory icf = new SeaviewIconFactory(new JLanguagePack(), getIconFactory(), false);
    icf.setEmbedded(true);
    return icf;
  }

}

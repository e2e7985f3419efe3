package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.wizard.SimpleDialog;
import com.miretra.widgets.wizard.WizardPanel;

import javax.swing.JDialog;

/**
 * Extends <code>WizardPanel</code> with support for display in a dialog
 * and access to the application context that opens the dialog.
 */

public abstract class DialogWindowlet extends WizardPanel {

  protected final ApplicationContext  window;

  public DialogWindowlet(ApplicationContext browserContext) {
    // The default constructor uses no automatic controls.
    this(browserContext,false);
  }
  
  public DialogWindowlet(ApplicationContext browserContext, boolean autoControls) {
    super(autoControls);
    window = browserContext;
  }
  
  public void openDialog(Object input) {
    
    SimpleDialog sd = new SimpleDialog(window.getWindow().getFrame(),this);
    // Each openDialog builds a new SimpleDialog around this same panel and disposes it when
    // closed.
    sd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    sd.open(input);
        
  }

}

/*
 * Lets the user pick a project file with the shared recent-file chooser and opens the chosen file.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.filechooser.RecentFileChooser;

import java.io.File;

/**
 * This opens a project file on disk .
 */
public class OpenFileAction extends ConditionalAction {

  public OpenFileAction(ApplicationContext context, ActionDescriptor d) {
    super(context, d, 0); 
  }

  @Override
  protected void perform() {
          
    RecentFileChooser chooser = context.getUnsavedChecker().getFileChooser();    
    // The chooser is shared through the unsaved-changes checker, so it is put in open mode here,
    // whatever mode another caller left it in.
    chooser.setSaveMode(false);
    
    File f = chooser.chooseFile(context.getWindow().getFrame(), 
        "Please select the project file to open");
    
    // A null file means no choice was made, and nothing is opened.
    if(f!=null)
      context.openProjectFile(f);
      
  }
    
}

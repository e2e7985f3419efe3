/*
 * Asks the project factory to create a project, passing the frame and the descriptor's id, and
 * loads the result.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.widgets.buttons.ActionDescriptor;

/**
 * Creates a new local project and loads it.
 *
 */
public class NewProjectAction extends ConditionalAction {
    
  /**
   * The descriptor this action was built with; its id goes to the factory and its result is set to
   * "new" on every call.
   */
  ActionDescriptor dialog;
  
  public NewProjectAction(ApplicationContext context, ActionDescriptor d) {
    super(context, d, 0);    
    this.dialog = d;
  }
  
  @Override
  public void perform() {   
    
    try {
      
      BrowserContext c = this.context.getContext();
      
      ModuleNode m = c.getSettings().getProjectFactory().
        createNewProject(context.getWindow().getFrame(), dialog.getId());
      
      // A null project loads nothing.
      if(m!=null)
        context.loadModel(m);
    }
    catch (Exception e) {
      // Checked failures are rethrown unchecked; the finally block still records the "new" result
      // before the exception leaves.
      throw new RuntimeException(e);
    }
    finally {
      dialog.setResult("new");
    }
  }
}

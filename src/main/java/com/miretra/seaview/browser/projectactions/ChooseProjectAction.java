/*
 * Hands the current local project and the main frame to the project factory's chooser, then acts
 * on the returned code.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.widgets.buttons.ActionDescriptor;

public class ChooseProjectAction extends ConditionalAction {

  public ChooseProjectAction(ApplicationContext context, ActionDescriptor d) {
    super(context, d, 2);
  }

  @Override
  protected void perform() {
    
    ModuleNode m = (ModuleNode)context.getCurrentModel();
    int result = context.getContext().getSettings().getProjectFactory().chooseProject(m, context.getWindow().getFrame());
    
    // A result of 1 reloads the model, 2 only fires a project-updated event, and any other value
    // changes nothing.
    if(result==1)
      context.reloadModel(true);
    else if(result==2)
      context.fireProjectUpdated();
  }
}

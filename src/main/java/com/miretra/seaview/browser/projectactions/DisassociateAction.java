/*
 * Clears the RepositoryLink of the current ModuleNode after a yes/no dialog that names the linked
 * repository project.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.filechooser.PanelDialog;

/**
 * This action removes, after confirmation, the association between the
 * current local project and its repository project.
 * 
 */
public class DisassociateAction extends ConditionalAction {
  
  public DisassociateAction(ApplicationContext context, ActionDescriptor d) {    
    super(context, d, 2);    
  }
  
  @Override
  protected boolean computeEnabled() {      
    // Enabled only for a local project that has a link, which perform relies on when it calls
    // getLink().toString() in the prompt.
    return super.computeEnabled() && ((ModuleNode)context.getCurrentModel()).getLink()!=null;      
  }
  
  @Override
  protected void perform() {    
  
    ModuleNode m = (ModuleNode)context.getCurrentModel();
    
    PanelDialog pan = new PanelDialog("Disassociate project", context.getWindow().getFrame());
    
    if(
        pan.confirm("Remove the association between this project and " + m.getLink().toString() + "?")) {
       m.setLink((RepositoryLink)null);
       // Re-evaluates enablement at once, so the action turns itself off now that the link is
       // gone.
       refreshEnabled();
    }
       
  }
}

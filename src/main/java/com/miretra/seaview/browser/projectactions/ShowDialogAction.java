package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.seaview.wizard.NewRepositoryPage;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.wizard.SimpleDialog;

/**
 * This pops up the dialog for creating a repository. Once the dialog
 * is dismissed, a created repository is added to the recent repositories. 
 * 
 */
public class ShowDialogAction extends ConditionalAction {
   
  public ShowDialogAction(ApplicationContext context, ActionDescriptor d) {
    super(context, d, 0);    
  }
    
  @Override
  protected void perform() {
      
      NewRepositoryPage panel = new NewRepositoryPage(context.getEventRouter());
      
      SimpleDialog d = new SimpleDialog(context.getWindow().getFrame(), panel);
      // Each run builds a new dialog, so this one is disposed when closed.
      d.setDefaultCloseOperation(SimpleDialog.DISPOSE_ON_CLOSE);      
      d.open(null);
      
      // Nothing is added when no repository was created. A new proxy for the created repository's
      // location is stored.
      if(panel.getCreatedRepository()!=null)
        context.getUnsavedChecker().getRecentRepositories().add(new RepositoryProxy(panel.getCreatedRepository().getLocation()));
  }
  
}

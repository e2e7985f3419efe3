/*
 * Opens the web tracker page beside the current model's remote repository in a browser.
 * getRepositoryLocation finds that repository from a local project's link or a snapshot's depot.
 * computeEnabled and perform both use it, so the action is live only for a repository that is not
 * local.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.util.UrlLauncher;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.TooltipProvider;

import javax.swing.JComponent;

/**
 * This opens a browser on the bug tracker for the current repository.
 * 
 */
public class OpenTrackerAction extends ConditionalAction implements TooltipProvider {
  
  public OpenTrackerAction(ApplicationContext context, ActionDescriptor d) {
    super(context, d, 1);
  }
  
  @Override
  protected boolean computeEnabled() {
    
    if(!super.computeEnabled()) return false;
    
    RepositoryProxy repos = getRepositoryLocation();
    
    return repos!=null && !repos.isLocal();      
  }
  
  @Override
  protected void perform() {
    
    RepositoryProxy repos = getRepositoryLocation();   
    
    if(repos!=null && !repos.isLocal()) {
      
      String url = repos.getUrl().toString();
      
      // The last path segment is dropped before the tracker path is appended: a URL ending in /a/b
      // becomes one ending in /a/tracker/home.html. With no slash the whole URL is kept.
      int p = url.lastIndexOf('/');
      
      if(p!=-1) url = url.substring(0, p);
               
      UrlLauncher.open(context.getWindow().getFrame(), url + "/tracker/home.html");
    }
  }
  
  private RepositoryProxy getRepositoryLocation() {
    
    // A local project without a link yields null; any model that is not a ModuleNode is treated as
    // a Snapshot.
    if(context.getCurrentModel()==null)
      return null;
    else if(context.getCurrentModel() instanceof ModuleNode) {
      ModuleNode m = (ModuleNode)context.getCurrentModel();
      return m.getLink()!=null ? m.getLink().repository : null;
    }
    else {
      Snapshot s = (Snapshot)context.getCurrentModel();
      return new RepositoryProxy(s.getDepot().getRepository().getLocation());
    }
  }
  
  public String getTooltip(JComponent c) {
    return null;
  }  
}

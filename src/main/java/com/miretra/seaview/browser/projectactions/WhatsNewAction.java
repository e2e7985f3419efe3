/*
 * Compares the current model with another published version chosen in a dialog. A Snapshot needs
 * at least two snapshots in its depot and goes straight to the chooser. A local ModuleNode must
 * carry a link, offered through the action registered as "associate" when missing; CompareThread
 * then opens the linked repository in the background and shows the chooser for that depot.
 * prepareSnapshot matches the chosen version's view mode to the current model before compareWith
 * runs.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.seaview.wizard.SnapshotComparePanel;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.wizard.SimpleDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Compares the current model with another version stored on a repository.
 * 
 * A local project must be associated with a repository project first (the
 * user is offered to do so if it is not). The user then picks the version
 * to compare with, and the current model is compared with it.
 * 
 */
public class WhatsNewAction extends ConditionalAction {

  /**
   * Set whenever the chooser validates a selection and kept for the life of the action, so the
   * next dialog can preselect the same label in the same depot.
   */
  private RepositoryLink selectedLink;
  
  public WhatsNewAction(ApplicationContext context, ActionDescriptor d) {
    super(context, d, 1);    
  }
  
  @Override
  protected boolean computeEnabled() {
    
    // Enabled only when the current model has an identity.
    return super.computeEnabled() && context.getCurrentModel().getIdentity()!=null;
  }

  @Override
  protected void perform() {
    
    if(context.getCurrentModel() instanceof ModuleNode) {
      
      ModuleNode m = (ModuleNode)context.getCurrentModel();
    
      if(m.getLink()==null) {
        
        String message = "<html>The <b>What's new?</b> feature is only available for a <br>" + 
        "local project if it is <i>associated</i> with a repository project. <br><br>" +
          
        "Would you like to associate now?";
        
        PanelDialog p = new PanelDialog("Project not associated", context.getWindow().getFrame());
                     
        if(p.confirm(message))
          associateAndCompare(m, null);
      }
      else associateAndCompare(m, m.getLink());
    }
    else 
    {
      Snapshot d = (Snapshot)context.getCurrentModel();
      
      // With fewer than two snapshots there is no other version in this depot to compare with.
      if(d.getDepot().getNumSnapshots()<2)
        getTrimmedName().showMessage(
            "The version history for this project is not available.\n\n" +
            "Please publish at least one older (or newer!) version of this code-base.");
      else 
        showComparison(d, null);
    }
  }
  
  private void showComparison(Object currentVersion, ActionListener closer) {
    
    // closer is null for snapshots and is the CompareThread for local projects, which lets the
    // panel send the user back to re-associate.
    SnapshotComparePanel panel = new VersionChooser(closer);
    SimpleDialog d = new SimpleDialog(context.getWindow().getFrame(), panel);
    d.open(currentVersion);
    
    if(!d.isCancelled() && panel.getSelectedVersion()!=null) {
      // A version whose view mode cannot match the current model is refused with a message, and no
      // comparison starts.
      if(prepareSnapshot(panel.getSelectedVersion()))
        context.compareWith(panel.getSelectedVersion());
    }
  }
  
  private class VersionChooser extends SnapshotComparePanel { 
    
    VersionChooser(ActionListener closer) {
      super(context.getEventRouter(), closer);
    }
    
    @Override
    public String getTitle() {
      return "What's new";
    }
    
    @Override
    public String getDescription() {
      
      return "Please select an older version of your project from the list below and confirm with OK.<br><br>" +
        
        "See the \"how XS changed\" column in the XS perspective to see which items got more or less complex.(Not supported for snapshots published with older versions)." +
        "<br><br>" +
        
        "<b>" + Branding.getBrand().getAppName() + "</b> will then perform a full structural comparison between your current model and the " +
        "selected version, and highlight all new items and dependencies. This allows you to quickly focus " +
        "in on significant change and e.g. identify any areas where the structure is degrading.";      
    }
        
    @Override
    public boolean isValidFor(Object value) {
        
      // Records the selection on every validation, so the last value checked before OK is what
      // getDefaultIndex sees next time.
      selectedLink = new RepositoryLink(this.getSelectedVersion());
      return super.isValidFor(value);
    }
    
    @Override
    protected int getDefaultIndex(Depot d) {
      
      // If the last choice was label L in depot D, reopening on D selects the first snapshot
      // labelled L; another depot or no match falls back to the default index.
      if(selectedLink!=null && d.getName().equals(selectedLink.depotName))
        for(int i=0; i<this.snapshotModel.size(); i++)
          if(((Snapshot)this.snapshotModel.get(i)).getLabel().equals(selectedLink.getLabel()))
            return i;
      
      return super.getDefaultIndex(d);
    }
  }
  
  private boolean prepareSnapshot(Snapshot d) {
    
    boolean isReady = true;
    
    // A lite current model forces lite view on the chosen version. Otherwise full view needs a
    // version with detail, and without one the user is told how to move the current model to
    // overview mode.
    if(context.getCurrentModel().isLiteView())
      d.setLiteView(true);
    else if(d.hasDetail())
      d.setLiteView(false);
    else {          
      PanelDialog pan = new PanelDialog("What's new?", context.getWindow().getFrame());          
      
      String lookHere = context.getCurrentModel() instanceof Snapshot ? 
        "re-open the current snapshot in overview mode."
        :
        "set granularity=overview in your project properties.";
        
      pan.showMessage("<html>Structural differencing is not available because the selected version " +
        "<br>is only available in overview mode. To perform this comparison, you " +
        "<br>will first need to " + lookHere);
      
      isReady = false;
    }
    
    return isReady;                   
  }
  
  private void associateAndCompare(ModuleNode m, RepositoryLink link) {
    
    // With no link the associate action runs first; the link is checked again afterwards, so the
    // comparison thread starts only if the project now has one.
    if(link==null)
      context.getContext().getActions().getAction("associate").actionPerformed(null);

    if(m.getLink()!=null)
      new CompareThread(m).start();
  }
  
  private class CompareThread extends com.miretra.seaview.browser.projectactions.RepositoryOpener implements ActionListener {
    
    final ModuleNode project;
    
    CompareThread(ModuleNode m) {
      // Opens the repository from the project's link and looks up its depot; the callbacks below
      // arrive on the event thread.
      super(context, m.getLink());    
      project = m;
    }
    
   @Override
   protected void onOpened(Repository r, Depot d) {
            
      showComparison(d, CompareThread.this);
   }
    
   @Override
   protected void onAssociationNotFound(Repository r, String depotName) {          
    
     String message = "<html>Bad association: project '" + depotName + 
        "' not found<br><br>Continue anyway?";
    
        
      // Continuing re-runs association for this project, then the comparison if a link remains.
      if(getTrimmedName().confirm(message))
        associateAndCompare(project, null);
   }      
   
   @Override
   protected void onOpenFailed(RepositoryProxy proxy, Exception e) {

     String message = "<html>Bad association: failed to open the repository at " + proxy.getLocation() +
        ".<br><br>Would you like to change the association and continue?";
     
      if(getTrimmedName().confirm(message))
        associateAndCompare(project, null);
   }
   
   /**
    * Passed to the version chooser as its closer; firing it re-runs association and, if a link
    * results, starts a new comparison.
    */
   public void actionPerformed(ActionEvent e) { 
     associateAndCompare(project, null);
   }
   
  }

}

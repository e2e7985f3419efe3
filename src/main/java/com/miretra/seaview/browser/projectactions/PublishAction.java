/*
 * Publishes the current local project to a repository project after a license check. publish fills
 * a PublishJob's context from the current model and views. With a link, AssociateThenPublish opens
 * the linked repository in the background and shows a single publish panel; without one, the user
 * goes through target selection and then the publish panel. Confirming either dialog starts
 * PublishThread, which runs the job off the event thread and then offers, on that thread, to link
 * the project to the repository project just published.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.util.job.JobStoppedException;
import com.miretra.util.xml.XmlStateException;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.wizard.BaseWizardDialog;
import com.miretra.widgets.wizard.SequencePanel;
import com.miretra.widgets.wizard.SimpleDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class PublishAction extends ConditionalAction {

  public PublishAction(ApplicationContext context, ActionDescriptor d) {
    super(context, d, 3);
  }

  @Override
  public void perform() {
    
    // Publishing goes ahead only when checkPublisherLicense returns true.
    if(context.checkPublisherLicense()) {
      
      final ModuleNode module = (ModuleNode)context.getCurrentModel();
      
      publish(module, module.getLink());
    }
  }
  
  private void publish(ModuleNode model, RepositoryLink link) {
    
    // Any hidden item blocks publishing, and only a message is shown.
    if(context.getCurrentModel()!=null && context.getCurrentModel().hasHidden())
      getTrimmedName().showMessage(
        "Cannot publish because some items are hidden.\nPlease unhide all to proceed.");
    else {
      com.miretra.seaview.pages.export.PublishJob job = 
        new com.miretra.seaview.pages.export.PublishJob(context.getWindow());
      job.getContext().setLangPack(context.getContext().getSettings());
      job.getContext().setProvider(context.getCurrentModel());
      job.getContext().setSource(context.getCurrentModel().getIdentity());
      
      // The model's publish configuration is set only when the composition holds restructuring.
      if(!context.getComposition().getRestructuring().isEmpty()) {            
        job.getContext().setPublishConfig(context.getCurrentModel().getPublishConfig());
      }
      
      job.getContext().setLayeringSystem((LayeringModel)context.getCollaborationView().getRuntime());
      job.getContext().setLayeringRuntime(context.getCollaborationView().getRuntime());
      job.getContext().setRestructuringSystem(context.getComposition().getRestructuring());
      
      // A linked repository must be opened first, which RepositoryOpener does in the background;
      // without a link the user picks the target, starting with PublishTargetPage.
      if(link!=null)
        new AssociateThenPublish(model, job).start();
      else {
        List params = new ArrayList();
        params.add(new PublishTargetPage(context, model));
        params.add(new PublishPanel(context, null));
        
        SequencePanel seq = new SequencePanel(context.getWindow().getFrame(), params, false);
        seq.setTitle("Publish");
        runPublishDialog(seq, job);
      }
    }
  }
  
  private void runPublishDialog(BaseWizardDialog seq, com.miretra.seaview.pages.export.PublishJob job) {
    
    // The job is the dialog's data; publishing starts only if the dialog is confirmed, and then
    // runs on a new PublishThread.
    seq.open(job);
    if(!seq.isCancelled()) 
      (new PublishThread(job)).start();    
  }
  
  private class AssociateThenPublish extends RepositoryOpener implements ActionListener {
    
   final com.miretra.seaview.pages.export.PublishJob publication;
   final ModuleNode localProject;
    
   AssociateThenPublish(ModuleNode localProject, com.miretra.seaview.pages.export.PublishJob publication) {
     super(context, localProject.getLink());
     this.publication = publication;
     this.localProject = localProject;
   }
   
   @Override
   protected void onOpened(Repository r, Depot d) { 
     
     // The busy state is cleared in finally, even if building or running the dialog throws.
     SwingTasks.setBusy(true);
     try {
          
     // The opened repository and the linked depot's name become the job's target.
     publication.getContext().setRepository(r);
     publication.setDepotName(d.getName());
            
     PublishPanel panel = new PublishPanel(context, this);
     panel.setData(publication);
     SimpleDialog d2 = new SimpleDialog(
         context.getWindow().getFrame(), panel, false);
     d2.setTitle("Publish");
     runPublishDialog(d2, publication);
     }
     finally {
       SwingTasks.setBusy(false);
     }
   }
       
   @Override
   protected void onAssociationNotFound(Repository r, String depotName) {
     
     // Continuing calls publish with a null link, which leads to the two-page sequence so the user
     // can choose another target.
     String message = "<html>Bad association: project '" + depotName + 
        "' not found<br><br>Continue anyway?";        
        
      if(getTrimmedName().confirm(message))
        PublishAction.this.publish(localProject, null);
   }      
   
   @Override
   protected void onOpenFailed(RepositoryProxy repository, Exception e) {
     
     String message = "<html>Bad association: failed to open the repository at " + repository.getLocation() +
        ".<br><br>Continue anyway?";
    
      if(getTrimmedName().confirm(message))
        PublishAction.this.publish(localProject, null);
   }
   
   /**
    * Registered with the PublishPanel; firing it restarts publishing with a null link, which means
    * the full target-selection sequence.
    */
   public void actionPerformed(ActionEvent e) { 
     PublishAction.this.publish(localProject, null);
   }
   
      
 }
  
  
  private class PublishThread extends ThreadTask {
    
    final com.miretra.seaview.pages.export.PublishJob publication;
    
    PublishThread(com.miretra.seaview.pages.export.PublishJob publication) {
      this.publication = publication;
    }
    
    @Override
    protected void execute() {
              
      try {
        
        final BrowserContext context = PublishAction.this.context.getContext();
        
        // The job runs here on the background thread; the completion dialog is posted to the event
        // thread only after run returns.
        context.getJobManager().run(publication);
        
        SwingTasks.runOnEdt(new Runnable() {
          
          public void run() {
                            
            PanelDialog dialog = new PanelDialog("Publish", 
              PublishAction.this.context.getWindow().getFrame());              
                          
            try {
              
              // Rebuilds the local project and the repository from the job's context to form the
              // link just published to; if it equals the project's current link, no association
              // question is asked.
              ModuleNode m = (ModuleNode)publication.getContext().createModel(true);
              RepositoryProxy proxy = new RepositoryProxy(
                  publication.getContext().createRepository(true).getLocation());
              RepositoryLink link = new RepositoryLink(proxy, publication.getDepotName());     
              
              if(!link.equals(m.getLink())) {
                
                String message = 
                  "<html>Publish complete.<br><br>" +
                  "Would you like to <i>associate</i> your local project with the repository " +
                  "<br>project " + link + "?<br><br>" +
                  
                  "That way, whenever you want to publish, we'll know which repository " +
                  "<br>project you want to publish to. <br><br>" +
                  
                  "<b>Note:</b> Association also opens the door to other version-related " + 
                  "<br>features such as structural differencing (menu <b>Project/What's new?</b>)";
                
                if(dialog.confirm(message))
                  m.setLink(link);
              }
              else dialog.showMessage("Publish complete.");
              
            }
            catch (XmlStateException xs) {
              
              // A state error while rebuilding is only logged, and the user still gets the plain
              // completion message.
              HeadwayLogger.info("Unexpected state error in PublishThread. Not critical...");
              dialog.showMessage("Publish complete.");
            }            
          }
        });
      }
      catch (JobStoppedException jse) { }
      catch (final Exception e) {
        // A stopped job is caught just above and shows nothing; any other failure reaches here and
        // is shown as an error on the event thread.
        SwingTasks.runOnEdt(new Runnable() {
          public void run() {
            context.getWindow().getMessages().showError("An error occurred during publishing", e);
          }
        });
      }
    }    
  }
}

/*
 * Lets the user link the current local project to a repository project version, or remove that
 * link, in one dialog. perform opens an AssociatePanel, a depot chooser with a checkbox above it.
 * After OK, perform either stores a RepositoryLink built from the chosen snapshot on the
 * ModuleNode or clears the link. The checkbox starts ticked when the project already has a link,
 * and toggling it enables or disables the chooser and refreshes the panel state.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.brands.Branding;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.seaview.wizard.DepotChooserPanel;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.TooltipProvider;
import com.miretra.widgets.wizard.SimpleDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * This action associates the current model with a model on a repository.
 * This is typically done to establish a relationship between the current
 * (local) model, and the same thing in repository. Once the associations is
 * made, actions such as "what's new?" become available.
 * 
 */
public class AssociateAction extends ConditionalAction implements TooltipProvider {
  
  public AssociateAction(ApplicationContext context, ActionDescriptor d) {
    super(context, d, 2);    
  }
  
  @Override
  protected void perform() {    
    ModuleNode m = (ModuleNode)context.getCurrentModel();
    
    AssociatePanel panel = new AssociatePanel(m);
    SimpleDialog d = new SimpleDialog(context.getWindow().getFrame(), panel);
    d.open(null);
    
    // Cancel or an empty selection changes nothing, so unticking the box clears the link only
    // while a snapshot is still selected.
    if(!d.isCancelled() && panel.getSelectedSnapshot()!=null) {
      
      if(panel.associateBox.isSelected())
        m.setLink(new RepositoryLink(panel.getSelectedSnapshot()));
      else m.setLink((RepositoryLink)null);
    }
  }

  public String getTooltip(JComponent c) {
    return null;
  }
  
  private class AssociatePanel extends DepotChooserPanel {
    
    /**
     * After OK, its state decides whether perform sets or clears the link.
     */
    private final JCheckBox associateBox;

    AssociatePanel(ModuleNode model) {
      
     super(context.getEventRouter());
     
     associateBox = new JCheckBox(
         "Associate with repository project", 
         model.getLink()!=null);
     
     associateBox.addActionListener(new ActionListener() {
       
      public void actionPerformed(ActionEvent evt) {        
        applyAssociateBox();
      }
      
     });
     
     Box p3 = Box.createVerticalBox();
          
     addRow(p3, new Object[] {associateBox, null}, 10);
     
     this.add(p3, BorderLayout.NORTH);     

     // Called once here so the chooser's enabled state matches the checkbox before the dialog
     // shows.
     applyAssociateBox();
          
     // Preselects the chooser from the existing link, which is null when the project has none yet.
     super.autoSelect(model.getLink());           
    }
        
    @Override
    public String getTitle() {
      return "Associate local project with repository project";
    }    

    @Override
    public String getDescription() {
      
      return "When you associate a local project with a repository project, you are telling " + 
        Branding.getBrand().getAppName() + " that they both basically represent the <b>same code-base</b>, though " +
        "possibly <b>different versions</b> (the local is typically newer).<br><br>" +
        
        "This facilitates version-related features such as structural comparisons " + 
        "(<b>Project/What's new?</b>). ";

    }
    
    @Override
    protected int getIndent() {
      return 20;
    }
    
    private void applyAssociateBox() {
      this.setPanelEnabled(associateBox.isSelected());
      refreshState();
    }
    
    /**
     * A ticked box makes the panel complete with no reason; otherwise the chooser's own reason
     * applies. Before the field is assigned, the null check sends any call to the superclass.
     */
    @Override
    public String getIncompleteReason() {
      if(associateBox!=null && associateBox.isSelected())
        return null;
      else 
        return super.getIncompleteReason();
    } 
  }
}

/*
 * Shows a two-tab wizard, one tab for local project files and one for repository projects, and
 * opens whichever the user confirms. getDialog builds the dialog and both pages once and reuses
 * them, so perform must call it before touching localPage or repositoryPage. On each call the
 * pages are preselected from the recent-projects list. After OK, the current tab decides whether a
 * file is opened or a repository snapshot is loaded.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.brands.Branding;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotItem;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.seaview.wizard.DepotChooserPanel;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.wizard.DeferredFileChooserPanel;
import com.miretra.widgets.wizard.TabbedWizardDialog;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;

/**
 * This opens a local project file or a project on a repository.
 */
public class OpenProjectAction extends ConditionalAction {

  /**
   * Created with the dialog in getDialog and reused; null until the first perform.
   */
  private LocalProjectsPage localPage;
  private RepositoryProjectsPage repositoryPage;
  private TabbedWizardDialog dialog;
  
  public OpenProjectAction(ApplicationContext context, ActionDescriptor d) {
    super(context, d, 0); 
  }

  @Override
  protected void perform() {
    
   TabbedWizardDialog dialog = getDialog();
   
   /* preselect the most recent file */
   localPage.setSelectedFile(context.getUnsavedChecker().getRecentProjects().getLastFile());
   
   /* preselect the most recent depot, if any */
   RepositoryLink rl = context.getUnsavedChecker().getRecentProjects().getLastLink();
   // Only a repository entry in the recent list can preselect a depot, and the checkbox is
   // restored from that entry's normalMode flag.
   if(rl!=null) {
       repositoryPage.autoSelect(rl);
       repositoryPage.normalModeBox.setSelected(rl.normalMode);
   }
   
   dialog.open(null);
   if (!dialog.isCancelled()) {

     // The visible tab decides the source: the local page opens a file, otherwise the repository
     // page supplies a snapshot.
     if(dialog.getCurrentPage() instanceof LocalProjectsPage) {
       LocalProjectsPage page = (LocalProjectsPage)dialog.getCurrentPage();
       context.openProjectFile(page.getSelectedFile());
     }
     else {
       RepositoryProjectsPage depotPage = (RepositoryProjectsPage)dialog.getCurrentPage();
       Snapshot snapshot = depotPage.getSelectedSnapshot();     
       // Lite view is used when normal mode is ticked or the snapshot has no detail, so the
       // detailed view needs a detailed snapshot and an unticked box.
       snapshot.setLiteView(depotPage.normalModeBox.isSelected() || !snapshot.hasDetail());     
       context.loadModel(snapshot);

     }
   }
  }

  private TabbedWizardDialog getDialog() {

    // Built only once; later calls return the same dialog, whose pages keep their last selections.
    if (dialog == null) {
      localPage = new LocalProjectsPage();
      repositoryPage = new RepositoryProjectsPage();

      List pages = new ArrayList();
      pages.add(localPage);
      pages.add(repositoryPage);

      dialog = new TabbedWizardDialog(context.getWindow().getFrame(), pages, true);
      dialog.setHelpProvider(context.getWindow().getHelpProvider());
      dialog.setTitle("Open project");
      dialog.setSize(700, 560);

      try {
        // Starts on the repository tab when the most recent item is a RepositoryLink; if reading
        // or casting item 0 throws, the exception is ignored and the first tab stays selected.
        SnapshotItem item = (SnapshotItem) context.getUnsavedChecker().getRecentProjects().getItem(0);
        if (item instanceof RepositoryLink)
          dialog.selectPage(1);
      }
      catch (Exception e) {
      }

    }

    return dialog;
  }
    
  private class RepositoryProjectsPage extends DepotChooserPanel {
    
    private final JCheckBox normalModeBox;

    RepositoryProjectsPage() {
      super(context.getEventRouter());
      this.setIcon(context.getWindow().getIcons().loadIcon(
        Branding.getBrand().getRepositoryIconPath()).getIcon());      
      
      this.normalModeBox = new JCheckBox("Open in normal mode (even if published with details)");
      
      Box box = Box.createVerticalBox();
      this.addRow(box, new Object[]{}, 10);
      this.addRow(box, new Object[]{normalModeBox, null}, 3);
      
      this.add(box, BorderLayout.SOUTH);
    }

    @Override
    public String getTitle() {
      return "Repository projects";
    }

    @Override
    public String getDescription() {
      return "Repository projects store complete code models that can be opened without access to the code.";
    }
    
    @Override
    protected boolean showsSnapshotSelector() {
      // Returning true keeps the snapshot selector in the chooser, and perform reads
      // getSelectedSnapshot from it.
      return true;
    }
  }
  
  private class LocalProjectsPage extends DeferredFileChooserPanel {

    LocalProjectsPage() {
      super(context.getUnsavedChecker().getRecentFiles());
      this.setIcon(context.getWindow().getIcons().loadIcon(
          Branding.getBrand().getOpenProjectIconPath()).getIcon());
    }

    @Override
    public String getTitle() {
      return "Local projects";
    }

    @Override
    public String getDescription() {
      return "Local projects point at code on the local machine. The code is re-parsed each time a local project is opened.";
    }

    @Override
    public boolean isValidFor(Object obj) {
      // Accepts every value, so this page adds no check of its own on the selected file.
      return true;
    }

  }
  
}

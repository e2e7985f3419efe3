/*
 * Summarizes the XS exclude list of the project settings and lets the user undo exclusions.
 * countItems gives the list size, logging failures and returning zero; showDialog opens a modal
 * dialog over one table kept for the windowlet's lifetime, whose context menu offers "Include
 * selected" and "Include all". Both actions edit the list the settings return, reload the model
 * and mark the project dirty. projectLoaded refreshes the table rows on the Swing event thread.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.InteractionController;
import com.miretra.util.exclusion.ExcludeId;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.ContextAction;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.menus.StandardMenuContributor;

import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ExcludedXSWindowlet extends SummaryWindowlet {

  /**
   * Created once per windowlet and shared by every dialog opening and by projectLoaded.
   */
  private final ExcludedItemsTable excludedTable = new ExcludedItemsTable(true);

  /** Controller attached to the shared table on the first dialog opening and reused afterwards. */
  private InteractionController interactionController;

  public ExcludedXSWindowlet(ApplicationContext context) {
    super(context);
  }

  @Override
  public String getTitle() {
    return "Excluded from XS";
  }

  @Override
  public int countItems(XbSet xb) {

    int count = 0;
    try {
      count = context.getProject().getSettings().getXsExcludes().size();
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
    }

    return count;
  }

  @Override
  protected void showDialog(XbSet xb) {

    // create content
    try {
      // A controller is attached to the shared table only on the first opening, so listeners do
      // not build up on it.
      if (interactionController == null) {
        InteractionController ci = new InteractionController(context);
        ci.addContributor(new StandardMenuContributor());
        ci.attach(excludedTable);
        ci.addContributor(new IncludeMenuListener());
        interactionController = ci;
      }

      JDialog dialog = new JDialog(context.getWindow().getFrame(), "Excluded items from XS framework", true);
      dialog.setContentPane(excludedTable.getScrollPane());
      dialog.pack();
      dialog.setLocationRelativeTo(context.getWindow().getFrame());
      // Rows are reloaded on every opening so the dialog reflects the current settings list.
      excludedTable.setExcluded(context.getProject().getSettings().getXsExcludes());
      // Disposing on close releases each dialog, since a new one is built per opening while the
      // table is reused.
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // show dialog (sync)
      dialog.setVisible(true);

    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(context.getWindow().getFrame(), "Error occured while retreiving the excluded item information",
              "Excluded item information not available", JOptionPane.ERROR_MESSAGE);
    }
  }

  @Override
  public void projectLoaded(ProjectModel project) {
    super.projectLoaded(project);
    // Swing components are to be updated on the event dispatch thread, so the refresh is posted
    // there rather than run directly.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          excludedTable.setExcluded(context.getProject().getSettings().getXsExcludes());
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });
  }

  class IncludeMenuListener implements PopupContributor {

    public IncludeMenuListener() {
    }

    public void contribute(JPopupMenu popupMenu, InteractionEvent event) {
      // The target is the table this contributor's controller is attached to, so the cast holds.
      ExcludedItemsTable table = (ExcludedItemsTable) event.getTarget();
      int selectedRows[] = table.getSelectedRows();
      // Selected rows are turned into ExcludeIds now, while the menu is built, and handed to the
      // action as its user object; with no selection the item is not added and the array stays
      // unused.
      ExcludeId selected[] = new ExcludeId[selectedRows.length];

      ContextAction includeSelected = context.getWindow().getActionFactory().createAction("Include selected", "property.gif");
      includeSelected.setHandler(new IncludeSelectedAction());
      JMenuItem includeSelectedMI = new JMenuItem(includeSelected);
      if (selectedRows.length > 0) {
        popupMenu.add(includeSelectedMI);
        for (int i = 0; i < selectedRows.length; i++) {
          selected[i] = table.getRowItem(selectedRows[i]);
        }
        includeSelected.setUserObject(selected);
      }
      ContextAction includeAll = context.getWindow().getActionFactory().createAction("Include all", "property.gif");
      includeAll.setHandler(new ClearExclusionsAction());
      JMenuItem removeFilterMI = new JMenuItem(includeAll);
      // "Include all" is offered even when no row is selected.
      popupMenu.add(removeFilterMI);
    }

  }

  class ClearExclusionsAction extends ActionHandler {
    @Override
    public void execute(Action action) {
      try {
        // Clearing the list drops every XS exclusion at once; the model is then reloaded to apply
        // the change.
        context.getProject().getSettings().getXsExcludes().clear();
        context.reloadModel(true, true);
        context.getProject().setDirty(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  class IncludeSelectedAction extends ActionHandler {
    @Override
    public void execute(Action action) {
      try {
        // Each selected id is removed from this list; the model is reloaded and the project marked
        // dirty only when a selection array was attached to the action.
        List layeringExcludes = context.getProject().getSettings().getXsExcludes();
        if (action != null && action instanceof ContextAction) {
          ContextAction excl = (ContextAction) action;
          if (excl.getUserObject() != null) {
            ExcludeId selectedIds[] = (ExcludeId[]) excl.getUserObject();
            for (ExcludeId selectedId : selectedIds) {
              layeringExcludes.remove(selectedId);
            }
            context.reloadModel(true, true);
            context.getProject().setDirty(true);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}

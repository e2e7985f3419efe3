/*
 * Builds toolbar controls for choosing and managing the Codemap action lists held by the codemap
 * controller's restructuring system. The constructor adds a combo box of lists, a drop-down button
 * whose menu holds most list operations, and a share toggle to the given toolbar, and leaves all
 * of them disabled. When a project opens, the combo is refilled from the restructuring system and
 * the controls are enabled; when it closes, they are emptied and disabled. Changing the combo
 * selection runs actionPerformed, which makes that list current and refreshes the codemap. Each
 * WidgetAction subclass reads the combo's selected item, changes the restructuring system and
 * keeps the combo items in step. Around bulk edits the combo's listener is detached so those edits
 * do not switch the current list.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.codemap.Codemap;
import com.miretra.foundation.restructuring.codemap.RestructuringSystem;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.ViewOptions;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;
import com.miretra.widgets.actions.DropDownButton;
import com.miretra.widgets.actions.IconItem;
import com.miretra.widgets.actions.WidgetAction;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.wizard.SimpleDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Provides UI components to allow various actions to be performed in the
 * selected action list.
 * <p>
 * The elements provided by this class are a combo box of action lists, a
 * drop-down menu of list operations and a share toggle button.
 */

public class ActionListControls implements ProjectListener, Observable, ActionListener {

  /**
   * Holds Codemap objects; actionPerformed, the renderer and every action cast the selected item
   * to Codemap.
   */
  private final JComboBox actionListCombo = new JComboBox();

  /**
   * Creates a new set of controls providing various actions that can be
   * performed on the selected action lists.
   */
  public ActionListControls(final ApplicationContext applicationContext, JToolBar bar) {

    // Must be assigned before the inner actions are built below, because each action constructor
    // reads applicationContext.
    this.applicationContext = applicationContext;

    // Registration makes projectOpened and projectClosed fill and clear the combo.
    applicationContext.addProjectListener(this);

    actionListCombo.setBorder(new EmptyBorder(new Insets(1,1,1,1)));
    actionListCombo.setPreferredSize(new Dimension(300, 20));
    actionListCombo.setMaximumSize(new Dimension(300, 20));
    actionListCombo.setFocusable(false);
    // This object handles every selection change, so code that adds or removes items while a
    // selection exists can switch the current list unless it detaches this listener first.
    actionListCombo.addActionListener(this);
    actionListCombo.setEnabled(false);
    actionListCombo.setBackground(Color.white);

    // show the selected action list as a tooltip whenever the mouse enters
    // the combo box
    actionListCombo.addMouseListener(new MouseAdapter() {

      // The tooltip is rebuilt on each entry, so it follows renames and selection changes made
      // since the last hover.
      public void mouseEntered(MouseEvent e) {
        if (actionListCombo.getSelectedItem() != null) {
          actionListCombo.setToolTipText("The selected action list is: "
              + actionListCombo.getSelectedItem().toString());
        } else {
          actionListCombo.setToolTipText(null);
        }
      }
    });

    // A visual-margin hint for the Quaqua look and feel. Other look and feels do not read this
    // client property.
    actionListCombo.putClientProperty("Quaqua.Component.visualMargin", new Insets(0,-3,0,-3));
    // Shows each list as its name and action count, with a share icon when the list is shared.
    actionListCombo.setRenderer(new ActionListRenderer());

    bar.add(modelLabel);
    bar.add(actionListCombo);

    // Every list action except New and Share goes in this menu. New becomes the drop-down button's
    // main action and Share gets its own toggle button.
    JPopupMenu actionMenu = new JPopupMenu();

    newButton = new NewAction();
    actionMenu.add((renameAction = new RenameAction()).getAction());
    actionMenu.add((deleteAction = new DeleteAction()).getAction());
    actionMenu.addSeparator();
    actionMenu.add((clearAction = new ClearAction()).getAction());
    actionMenu.add((removeObsoleteAction = new RemoveObsoleteAction()).getAction());
    actionMenu.add((duplicateAction = new DuplicateAction()).getAction());
    actionMenu.add((duplicateExpandAction = new DuplicateExpandAction()).getAction());
    actionMenu.add((consolidateAction = new ConsolidateAction()).getAction());
    actionMenu.addSeparator();
    // The registry is cast to ActionRegistry so the action registered under "codemap-show-actions"
    // can be looked up by key and appended after a separator.
    actionMenu.add(((ActionRegistry) applicationContext.getActionRegistry())
        .getAction("codemap-show-actions"));

    // Clicking the button body runs New, and "Select..." opens the popup menu.
    actionMenuButton = new DropDownButton(newButton.getAction(), actionMenu, "Select...");
    bar.add(actionMenuButton);

    // A label holding a single space acts as a spacer before the share toggle.
    bar.add(new JLabel(" "));

    // The ShareAction object is not stored. The button keeps its Action, and the text is cleared
    // so only the icon shows.
    shareButton = new JToggleButton(new ShareAction().getAction());
    shareButton.setText("");
    shareButton.setRequestFocusEnabled(false);
    shareButton.setFocusPainted(false);
    bar.add(shareButton);

    // Every control stays disabled until projectOpened enables it.
    setControlsEnabled(false);
  }

  /**
   * The early return compares by identity. Re-selecting the list that is already current does no
   * refresh.
   */
  public void actionPerformed(ActionEvent e) {

    // ignore if the selected list is already the current one
    final Codemap selected = (Codemap) actionListCombo
        .getSelectedItem();

    if (applicationContext.getCodemapController().getRestructuringSystem().getCurrent() == selected) {
      return;
    }

    // The switch is queued to run later on the event thread. The boolean from setCurrent becomes
    // the first value of autoLayout.
    SwingUtilities.invokeLater(new Runnable() {

          public void run() {

            boolean autoLayout = applicationContext.getCodemapController().getRestructuringSystem()
                .setCurrent(selected);
            // The toggle is selected only when sharing is enabled in the system and the newly
            // current list is shared. Otherwise it is cleared.
            if (applicationContext.getCodemapController().getRestructuringSystem().isSharingEnabled()
                && applicationContext.getCodemapController().getRestructuringSystem().getCurrent()
                    .isShared()) {
              shareButton.setSelected(true);
            } else {
              shareButton.setSelected(false);
            }

            // Even when setCurrent does not ask for layout, the code lays out if the list has no
            // stored layout or the hide controller has hidden items. Example: setCurrent returns
            // false, hasLayout is true and nothing is hidden, so autoLayout stays false,
            // refresh(false) runs and a DeferredTask is queued.
            if (!autoLayout) {
              autoLayout = !selected.hasLayout()
                  || applicationContext.getHideController().hasHiddenItems();
            }

            applicationContext.getCodemapController().refresh(autoLayout);

            if (!autoLayout) {
              // The DeferredTask receives this Runnable and runs on a later event-thread turn,
              // after refresh(false) has finished.
              SwingUtilities.invokeLater(new DeferredTask(this));
            }
          }
        });
  }

  /**
   * Selecting a graph hands it to the codemap controller. Deselecting passes null instead.
   */
  protected void graphSelected(ModelGraph modelGraph) {
    applicationContext.getCodemapController().setModelGraph(modelGraph);
  }

  protected void graphDeselected(ModelGraph modelGraph) {
    applicationContext.getCodemapController().setModelGraph(null);
  }

  protected void graphOptionsChanged(ModelGraph modelGraph, ViewOptions options) {
  }

  protected void graphChanged(ModelGraph modelGraph) {
  }

  /**
   * Always returns null, so these controls report no selection.
   */
  public HiSelection getSelection() {
    return null;
  }

  public void handleNavigation(NavigationEvent navigationEvent) {

  }

  /**
   * The rebuild runs on the event thread. Its body detaches the listener, refills the combo and
   * re-attaches the listener.
   */
  public void projectOpened(ProjectModel project) {

    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        try {
          // With the listener detached, removeAllItems, addItem and setSelectedItem below cannot
          // reach actionPerformed and change the current list.
          actionListCombo.removeActionListener(ActionListControls.this);
          actionListCombo.removeAllItems();

          RestructuringSystem restructuringSystem = applicationContext.getCodemapController()
              .getRestructuringSystem();

          // Re-applies the controller's current model graph to the controller before the lists are
          // read.
          applicationContext.getCodemapController().setModelGraph(
              applicationContext.getCodemapController().getModelGraph());

          // A project with no lists gets one named "Default", which becomes the combo's only item.
          if (restructuringSystem.getCount() == 0) {
            actionListCombo.addItem(
                applicationContext.getCodemapController().getRestructuringSystem().create("Default"));
          } else {
            // Items are added in the restructuring system's index order, from 0 to getCount() - 1.
            for (int i = 0; i < restructuringSystem.getCount(); i++) {
              Codemap nextList = restructuringSystem.get(i);
              actionListCombo.addItem(nextList);
            }

            // The combo is set to the system's current list while the listener is still off, so no
            // refresh follows.
            actionListCombo.setSelectedItem(applicationContext.getCodemapController()
                .getRestructuringSystem().getCurrent());

            if (applicationContext.getCodemapController().getRestructuringSystem().isSharingEnabled()
                && applicationContext.getCodemapController().getRestructuringSystem().getCurrent()
                    .isShared()) {
              shareButton.setSelected(true);
            } else {
              shareButton.setSelected(false);
            }
          }
        } finally {
          // Because this is in a finally block, the listener is re-attached and the controls are
          // enabled even if loading throws. The listener is removed first in each open, so it is
          // never registered twice.
          actionListCombo.addActionListener(ActionListControls.this);
          setControlsEnabled(true);
        }
      }
    });
  }

  public void projectLoaded(ProjectModel project) {
  }

  public void projectCompared(ProjectModel project, Snapshot snapshot) {
  }

  public void projectDecorated(ProjectModel project) {
  }

  public void projectUnloaded(ProjectModel project) {
  }

  public void projectUpdated(ProjectModel project) {
  }

  public void projectPerspectiveChanged(Perspective perspective) {
  }

  /**
   * Toggles the label, the drop-down, the combo, each stored action's Action and the share toggle
   * together. The Share Action itself is switched only through its button.
   */
  private void setControlsEnabled(boolean enabled) {
    modelLabel.setEnabled(enabled);

    actionMenuButton.setEnabled(enabled);
    actionListCombo.setEnabled(enabled);
    newButton.getAction().setEnabled(enabled);
    deleteAction.getAction().setEnabled(enabled);
    renameAction.getAction().setEnabled(enabled);
    clearAction.getAction().setEnabled(enabled);
    removeObsoleteAction.getAction().setEnabled(enabled);
    duplicateAction.getAction().setEnabled(enabled);
    duplicateExpandAction.getAction().setEnabled(enabled);
    consolidateAction.getAction().setEnabled(enabled);
    shareButton.setEnabled(enabled);
  }

  /**
   * The listener is detached here and stays off until the next projectOpened re-attaches it.
   */
  public void projectClosed(ProjectModel project) {

    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        actionListCombo.removeActionListener(ActionListControls.this);
        actionListCombo.removeAllItems();
        setControlsEnabled(false);
      }
    });
  }

  /**
   * Draws a list as "name (count)". For example, "Model 2" holding 3 actions shows "Model 2 (3)".
   * A null value, as when the combo has no selection, gives a blank label with no icon.
   */
  class ActionListRenderer extends JLabel implements ListCellRenderer {

    public ActionListRenderer() {
      setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {

      Codemap list2 = (Codemap) value;

      if (list2 != null) {

        if (list2.isShared()) {
          setIcon(applicationContext.getUserInterface().getIconLoader()
              .load("clipboard-task-share.gif").getIcon());
        } else {
          setIcon(null);
        }

        setText(list2.getName() + " (" + list2.getActions().size() + ")");
      } else {
        setIcon(null);
        setText("");
      }

      // Selected or focused cells take the list's selection background with white text. All other
      // cells use fixed white and black.
      if (isSelected || cellHasFocus) {

        setBackground(list.getSelectionBackground());
        setForeground(Color.white);
      } else {
        setBackground(Color.white);
        setForeground(Color.black);
      }

      // The same label instance is reused for every cell.
      return this;
    }
  }

  /**
   * Renders each entry by its icon only.
   */

  class IconRenderer extends JLabel implements ListCellRenderer {

    public IconRenderer() {
      setOpaque(true);
    }

    /**
     * Only the item's icon is shown. The text is always null, and a null item leaves the cell
     * blank.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {

      IconItem action2 = (IconItem) value;

      if (action2 != null) {
        setIcon(action2.getIcon());
        setText(null);
      } else {
        setIcon(null);
        setText(null);
      }

      return this;
    }
  }

  /**
   * Deletes the selected list from the system and from the combo, and adds a fresh "Model 1" if no
   * list remains.
   */
  private class DeleteAction extends WidgetAction {

    DeleteAction() {
      super(applicationContext.getUserInterface().getActionFactory().createAction("Delete",
          "clipboard-task-delete.gif", "Permanently delete this action list"));

      getAction().setEnabled(false);
    }

    @Override
    public void perform(Action a) {

      // we already have the selected item we pass this to delete

      Codemap codemap = (Codemap) actionListCombo
          .getSelectedItem();

      // The list is removed before getCount is checked, so the count reflects the deletion.
      applicationContext.getCodemapController().getRestructuringSystem().remove(codemap);

      Codemap mapToAdd = null;
      if (applicationContext.getCodemapController().getRestructuringSystem().getCount() == 0) {
        mapToAdd = applicationContext.getCodemapController().getRestructuringSystem().create("Model 1");
      }

      // remove action listener on combo box while we deleting the action list
      actionListCombo.removeActionListener(ActionListControls.this);

      // While the listener is off, the replacement is added without changing the current
      // selection.
      if (mapToAdd != null) {
        actionListCombo.addItem(mapToAdd);
      }

      // now add the listener
      actionListCombo.addActionListener(ActionListControls.this);
      // This removal runs after the listener is back, so the combo's move to another item fires
      // actionPerformed and makes that item current. Example: with A and B listed and A selected,
      // deleting A selects B. With only A, "Model 1" is added and then A's removal selects it.
      actionListCombo.removeItem(codemap);
    }
  }

  private class RenameAction extends WidgetAction {

    public RenameAction() {
      super(applicationContext.getUserInterface().getActionFactory().createAction("Rename",
          "rename.gif", "Rename this action list"));

      getAction().setEnabled(false);
    }

    /**
     * A null result means the dialog was dismissed, and the name is left unchanged. Any other
     * string is applied as is, including an empty one.
     */
    @Override
    public void perform(Action a) {

      Codemap codemap = (Codemap) actionListCombo
          .getSelectedItem();

      String name = JOptionPane.showInputDialog(applicationContext.getUserInterface()
          .getFrame(), "New name", codemap
          .getName());

      if (name != null) {
        codemap.setName(name);
        // The repaint makes the renderer show the new name in the combo.
        actionListCombo.repaint();
        applicationContext.getCodemapController().refresh(false);
      }
    }
  }

  private class DuplicateAction extends WidgetAction {

    public DuplicateAction() {
      super(applicationContext.getUserInterface().getActionFactory()
          .createAction("Duplicate", "copy.gif", "Create a duplicate of this action list"));
      getAction().setEnabled(false);
    }

    /**
     * Adds copy(false) to the system and inserts it into the combo at the selected index, so the
     * copy appears just before its source.
     */
    @Override
    public void perform(Action a) {

      Codemap codemap = (Codemap) actionListCombo
          .getSelectedItem();

      // create a copy
      Codemap actionList = applicationContext.getCodemapController().getRestructuringSystem()
          .add(codemap.copy(false));

      applicationContext.getCodemapController().refresh(false);

      // Inserting at this index moves the original down one slot. The selection stays on the
      // original object, so actionPerformed does not switch lists.
      int index = actionListCombo.getSelectedIndex();

      actionListCombo.insertItemAt(actionList, index);

      // swap the names
      String name = actionList.getName();
      actionList.setName(codemap.getName());
      codemap.setName(name);
    }
  }

  private class ClearAction extends WidgetAction {

    public ClearAction() {
      super(applicationContext.getUserInterface().getActionFactory()
          .createAction("Clear", "action-clear.gif", "Remove all actions from this list"));
      getAction().setEnabled(false);
    }

    @Override
    public void perform(Action a) {

      Codemap codemap = (Codemap) actionListCombo
          .getSelectedItem();

      int value = JOptionPane.showConfirmDialog(applicationContext.getUserInterface()
          .getFrame(), "A clear cannot be undone. Are you sure you want to continue?", "Confirm",
          JOptionPane.YES_NO_OPTION);

      // A value of 0 is the Yes choice of the dialog. After clearing, refresh(true) requests
      // layout.
      if (value == 0) {
        codemap.clear();
        applicationContext.getCodemapController().refresh(true);
      }
    }
  }

  private class RemoveObsoleteAction extends WidgetAction {

    public RemoveObsoleteAction() {
      super(applicationContext
          .getUserInterface()
          .getActionFactory()
          .createAction("Remove obsolete actions", "action-remove-obsolete.gif",
              "Remove all obsolete actions from this list"));
      getAction().setEnabled(false);
    }

    @Override
    public void perform(Action a) {

      Codemap codemap = (Codemap) actionListCombo
          .getSelectedItem();

      int value = JOptionPane.showConfirmDialog(applicationContext.getUserInterface()
          .getFrame(),
          "A clear of obsolete actions cannot be undone. Are you sure you want to continue?",
          "Confirm", JOptionPane.YES_NO_OPTION);

      // Only Yes (0) removes obsolete actions. The refresh here does not request layout.
      if (value == 0) {
        codemap.removeObsoleteActions();
        applicationContext.getCodemapController().refresh(false);
      }
    }
  }

  private class DuplicateExpandAction extends WidgetAction {

    public DuplicateExpandAction() {
      super(applicationContext
          .getUserInterface()
          .getActionFactory()
          .createAction("Duplicate and expand actions", "copy-plus.gif",
              "Create a duplicate with any composite actions expanded"));
      getAction().setEnabled(false);
    }

    /**
     * The expanded copy(true) is appended to the end of the combo. The selection stays on the
     * source list.
     */
    @Override
    public void perform(Action a) {

      Codemap codemap = (Codemap) actionListCombo
          .getSelectedItem();

      // create a copy
      Codemap map = applicationContext.getCodemapController().getRestructuringSystem()
          .add(codemap.copy(true));

      applicationContext.getCodemapController().refresh(false);

      actionListCombo.addItem(map);
    }
  }

  private class ConsolidateAction extends WidgetAction {

    public ConsolidateAction() {
      super(
          applicationContext
              .getUserInterface()
              .getActionFactory()
              .createAction("Duplicate, expand and consolidate actions", "copy-plus-minus.gif",
                  "Create a duplicate list with any composite actions expanded and any redundant intermediate actions consolidated"));
      getAction().setEnabled(false);
    }

    @Override
    public void perform(Action a) {

      // Consolidation is refused while any items are hidden. A warning is shown and nothing is
      // created.
      if (applicationContext.getHideController().hasHiddenItems()) {
        JOptionPane.showMessageDialog(applicationContext.getUserInterface()
            .getFrame(),
            "You must unhide all items before consolidation.", "Consolidate", JOptionPane.WARNING_MESSAGE);
        return;
      }

      Codemap codemap = (Codemap) actionListCombo
          .getSelectedItem();

      // create a consolidated copy
      Codemap map = applicationContext.getCodemapController().getRestructuringSystem()
          .add(codemap.consolidatedCopy(applicationContext.getCodemapController().getModelGraph()));

      applicationContext.getCodemapController().refresh(false);

      actionListCombo.addItem(map);
    }
  }

  private class ShareAction extends WidgetAction {

    public ShareAction() {
      super(applicationContext.getUserInterface().getActionFactory().createAction("Share",
          "clipboard-task-share.gif", "Share this model"));
      getAction().setEnabled(false);
    }

    /**
     * Flips the selected list's shared flag through the restructuring system rather than on the
     * Codemap directly.
     */
    @Override
    public void perform(Action a) {

      Codemap codemap = (Codemap) actionListCombo
          .getSelectedItem();

      applicationContext.getCodemapController().getRestructuringSystem()
          .setShared(codemap, !codemap.isShared());

      // If the list ends up shared, the toggle is forced on. Otherwise the toggle keeps the state
      // the click left it in.
      if (codemap.isShared()) {
        shareButton.setSelected(true);
      }

      // The repaint refreshes the share icon drawn by the renderer.
      actionListCombo.repaint();

      applicationContext.getCodemapController().refresh(false);
    }
  }

  private class NewAction extends WidgetAction {

    public NewAction() {
      super(applicationContext.getUserInterface().getActionFactory().createAction("New",
          "clipboard-task-add.gif", "Create a new model"));
      getAction().setEnabled(false);

    }

    @Override
    public void perform(Action a) {

      // The new name counts the lists that already exist. For example, with 2 lists the new one is
      // "Model 3".
      Codemap codemap = applicationContext.getCodemapController().getRestructuringSystem()
          .create("Model " + (applicationContext.getCodemapController().getRestructuringSystem().getCount() + 1));

      SimpleDialog d = new SimpleDialog(applicationContext.getUserInterface().getFrame(),
          new LayoutChoicePage(applicationContext.getViewerHandlers()));

      d.setDefaultCloseOperation(SimpleDialog.DISPOSE_ON_CLOSE);
      // The dialog opens on the new Codemap with a LayoutChoicePage, and isCancelled is read right
      // after open returns.
      d.open(codemap);

      if (!d.isCancelled()) {
        // Selecting the new item fires actionPerformed, which makes it the current list.
        actionListCombo.addItem(codemap);
        actionListCombo.setSelectedItem(codemap);

      } else {
        // On cancel the list is removed again, so the restructuring system keeps no unused entry.
        applicationContext.getCodemapController().getRestructuringSystem().remove(codemap);
      }
    }
  }

  /**
   * No dialog state is saved or restored by these controls.
   */
  public void save(DialogContext c) {

  }

  public void restore(DialogContext c) {

  }

  /**
   * These final action fields are assigned once in the constructor and kept so setControlsEnabled
   * can toggle each one.
   */
  private final WidgetAction newButton;

  private final WidgetAction deleteAction;

  private final WidgetAction renameAction;

  private final WidgetAction duplicateAction;

  private final WidgetAction duplicateExpandAction;

  private final WidgetAction consolidateAction;

  private final WidgetAction clearAction;

  private final WidgetAction removeObsoleteAction;

  private final JToggleButton shareButton;

  private final DropDownButton actionMenuButton;

  /**
   * Shared by every inner action class and listener to reach the codemap controller, hide
   * controller and user interface.
   */
  private final ApplicationContext applicationContext;

  /**
   * This field is initialized before the constructor body runs, so the label already exists when
   * it is added to the toolbar.
   */
  private final JLabel modelLabel = new JLabel("Model:");

}

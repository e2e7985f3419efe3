/*
 * Shows one layering diagram of the loaded project model in a Swing windowlet, with a toolbar, a
 * viewing-options menu and a cell context menu. Model lifecycle callbacks and navigation events
 * both funnel into showNavigation, which picks between the diagram scroll pane and a help label.
 * It also moves this windowlet's edit-manager registration from the previously shown diagram to
 * the new one. Selections made in the view go through applySelection and updateActions to set what
 * each action allows, and are then sent back out as a DiagramNavigation. Edits reported by the
 * shown diagram refresh the caption, the action states and the scroll pane, and save and restore
 * persist the viewing options under this windowlet's state key.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.ElementNode;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.edit.ExpandCollapseOp;
import com.miretra.foundation.layering.edit.ExpandSingleOp;
import com.miretra.foundation.layering.edit.LayerAssignOp;
import com.miretra.foundation.layering.edit.LinkCellAction;
import com.miretra.foundation.layering.edit.NonRefreshingEdit;
import com.miretra.foundation.layering.edit.ReloadModelAction;
import com.miretra.foundation.layering.runtime.Diagram;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ListSelection;
import com.miretra.seaview.browser.ModelUpdate;
import com.miretra.seaview.browser.NavigationItem;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.seaview.browser.common.BrowserContextMenu;
import com.miretra.seaview.browser.common.SaveImageAction;
import com.miretra.seaview.browser.common.tagging.TagContextMenu;
import com.miretra.seaview.browser.windowlets.ModelWindowlet;
import com.miretra.seaview.pages.PageViewerHandlers;
import com.miretra.seaview.pages.SeaviewIconFactory;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;
import com.miretra.widgets.actions.ActionGroup;
import com.miretra.widgets.actions.ActionGroupListener;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.ActionSpec;
import com.miretra.widgets.actions.ToggleHandler;
import com.miretra.widgets.components.CollapsiblePane;
import com.miretra.widgets.components.images.DiagramImageSource;
import com.miretra.widgets.layering.DiagramOptions;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.view.CellActivationHandler;
import com.miretra.widgets.layering.view.CellComponent;
import com.miretra.widgets.layering.view.CellView;
import com.miretra.widgets.layering.view.DiagramActions;
import com.miretra.widgets.layering.view.DiagramViewPanel;
import com.miretra.widgets.layering.view.LayeringDiagram;
import com.miretra.widgets.panels.SingleComponentPanel;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupContributor;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

import org.jdom.Element;

/**
 * Registers itself as a listener in three places: the project notifier, the diagram view, and the
 * edit manager of whichever diagram is currently shown. Changing how a diagram is shown must keep
 * the edit-manager registration matched to the shown diagram.
 */
public class DiagramViewerWindowlet extends ModelWindowlet implements ILWModelListener, ModelListener, Observable, ActionGroupListener, ProjectListener, com.miretra.widgets.ClickHandler {
   private final SingleComponentPanel contentPane;
   private final DiagramViewPanel diagramScroll;
   final LayeringDiagram diagramView;
   private final JLabel noDiagramLabel;
   private final DiagramActions diagramActions;
   protected final ActionHandler copyAction;
   protected final ActionHandler copyToClipboardAction;
   private final JMenu viewMenu;
   /**
    * Last item reported by diagramItemHighlighted, compared by identity; it supplies the status
    * text and is reset to null when the model is cleared.
    */
   private Object highlightedItem = null;
   private final JCheckBoxMenuItem showOverridesItem;
   private final JCheckBoxMenuItem defaultItem;
   private final JCheckBoxMenuItem showViolationsItem;
   private final JCheckBoxMenuItem showIconItem;
   private final JCheckBoxMenuItem showDependenciesOnHoverItem;
   private final JCheckBoxMenuItem disableUnassocCellsItem;
   private final JCheckBoxMenuItem compressHorizontalItem;
   private final JCheckBoxMenuItem compressVerticalItem;
   private final JRadioButtonMenuItem showNameItem;
   private final JRadioButtonMenuItem showNameAltItem;
   private final JRadioButtonMenuItem dependenciesInItem;
   private final JRadioButtonMenuItem dependenciesOffItem;
   private final JRadioButtonMenuItem dependenciesBothItem;
   /**
    * Drives the collapse state or visibility of the scroll panel's overview component from a
    * checkbox item in the viewing menu.
    */
   private final DiagramViewerWindowlet.BirdsEyeToggle overviewToggle;
   /**
    * Icon factory built from the viewer's handlers; it only receives page handlers when those
    * handlers also implement PageViewerHandlers.
    */
   private final SeaviewIconFactory pageModel;
   /**
    * These handlers are created by field initializers, which run after the superclass constructor
    * has set applicationContext and before the constructor body. The double-click handler must
    * already exist when it is passed to the LayeringDiagram constructor.
    */
   private DiagramViewerWindowlet.CellDoubleClickHandler doubleClickHandler = new DiagramViewerWindowlet.CellDoubleClickHandler();
   private DiagramViewerWindowlet.PhysicalExpandMenu physicalExpandAction = new DiagramViewerWindowlet.PhysicalExpandMenu();
   private DiagramViewerWindowlet.LevelizeMenu levelizeAction = new DiagramViewerWindowlet.LevelizeMenu();
   private DiagramViewerWindowlet.DeepLevelizeMenu deepLevelizeAction = new DiagramViewerWindowlet.DeepLevelizeMenu();
   private final boolean readOnly = false;

   public DiagramViewerWindowlet(Browser browser, Element windowlet) {
      super(browser, windowlet, true);
      // Subscribes to project events; of the callbacks below, only projectClosed and
      // projectPerspectiveChanged act on them.
      browser.getProjectNotifier().addProjectListener(this);
      ViewerHandlers v = this.applicationContext.getViewer().getHandlers();
      this.pageModel = new SeaviewIconFactory(v, this.applicationContext.getWidgetFactory().getImageProvider(), true);
      if (v instanceof PageViewerHandlers) {
         this.pageModel.setPageHandlers((PageViewerHandlers)v);
      }

      // The view receives this windowlet as its listener and the shared context-menu host, so
      // popup contents come from the contributors installed further down.
      this.diagramView = new LayeringDiagram(null, this.doubleClickHandler, this.contextMenuHost, this.pageModel, true, this);
      this.diagramView.addListener(this);
      this.diagramView.initialize();
      // Swing only shows tooltips for components registered with the shared ToolTipManager, so
      // cell tooltips depend on this call.
      ToolTipManager.sharedInstance().registerComponent(this.diagramView);
      this.diagramScroll = new DiagramViewPanel(this.diagramView, null, null);
      // Shown in place of the scroll pane when a navigation asks for a diagram but carries none.
      this.noDiagramLabel = new DiagramViewerWindowlet.NoDiagramsLabel();
      this.contentPane = new SingleComponentPanel();
      this.diagramScroll.setBorder(BorderFactory.createEmptyBorder());
      this.contentPane.setCurrentComponent(this.diagramScroll);
      // DiagramActions needs both the view and its scroll panel, so it can only be built after
      // both exist; the toolbar and menu items below all come from it.
      this.diagramActions = new DiagramActions(this.diagramView, this.diagramScroll, this.applicationContext.getWidgetFactory().getActionFactory());
      this.toolbar.add(this.diagramActions.addAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
      this.toolbar.add(this.diagramActions.deleteAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
      this.toolbar.add(this.diagramActions.editAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
      this.toolbar.addSeparator();
      this.toolbar.add(this.diagramActions.zoomInAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
      this.toolbar.add(this.diagramActions.zoomOutAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
      this.toolbar.addSeparator();
      // This action only dereferences copyAction when it is triggered, so creating it before
      // copyAction is assigned is harmless.
      this.copyToClipboardAction = new DiagramViewerWindowlet.CopyToClipboardAction();
      this.toolbar.add(this.applicationContext.getWidgetFactory().getComponentFactory().createToolbarButton(this.copyToClipboardAction.getAction()));
      this.toolbar.addSeparator();
      this.copyAction = new DiagramViewerWindowlet.DiagramCopyHandler(this.applicationContext);
      this.toolbar.add(this.applicationContext.getWidgetFactory().getComponentFactory().createToolbarButton(this.copyAction.getAction()));
      this.toolbar.addSeparator();
      // Disabled until a model is set; onModelSet enables it and onModelCleared disables it again.
      this.viewMenu = this.addMenu("Viewing options");
      // The label is only a placeholder target; it is replaced on the next line by the scroll
      // panel's real overview component, which toggled then acts on.
      this.overviewToggle = this.new BirdsEyeToggle(new JLabel("Birds Eye View goes here"), "Show overview for large diagrams");
      this.overviewToggle.target = this.diagramScroll.getOverview();
      this.viewMenu.add(this.overviewToggle.menuItem);
      this.showIconItem = new JCheckBoxMenuItem(this.diagramActions.showIconAction.getAction());
      this.viewMenu.add(this.showIconItem);
      this.compressHorizontalItem = new JCheckBoxMenuItem(this.diagramActions.compressHorizontalAction.getAction());
      this.viewMenu.add(this.compressHorizontalItem);
      this.compressVerticalItem = new JCheckBoxMenuItem(this.diagramActions.compressVerticalAction.getAction());
      this.viewMenu.add(this.compressVerticalItem);
      this.viewMenu.addSeparator();
      // The two name-display radio items are registered together in one group, each paired with
      // its action, with this windowlet as the group's listener.
      ActionGroup nameOptionsGroup = new ActionGroup(this);
      this.showNameItem = new JRadioButtonMenuItem(this.diagramActions.showNameAction.getAction());
      this.viewMenu.add(this.showNameItem);
      nameOptionsGroup.add(this.showNameItem, this.diagramActions.showNameAction);
      this.showNameAltItem = new JRadioButtonMenuItem(this.diagramActions.showNameAltAction.getAction());
      this.viewMenu.add(this.showNameAltItem);
      nameOptionsGroup.add(this.showNameAltItem, this.diagramActions.showNameAltAction);
      this.viewMenu.addSeparator();
      this.showOverridesItem = new JCheckBoxMenuItem(this.diagramActions.showOverridesAction.getAction());
      this.viewMenu.add(this.showOverridesItem);
      this.showViolationsItem = new JCheckBoxMenuItem(this.diagramActions.showViolationsAction.getAction());
      this.viewMenu.add(this.showViolationsItem);
      this.disableUnassocCellsItem = new JCheckBoxMenuItem(this.diagramActions.disableUnassocCellsAction.getAction());
      this.viewMenu.add(this.disableUnassocCellsItem);
      this.viewMenu.addSeparator();
      // Off, in and both are grouped the same way; restore selects among them from the stored
      // integer 0, 1 or 2.
      ActionGroup dependenciesGroup = new ActionGroup(this);
      this.dependenciesOffItem = new JRadioButtonMenuItem(this.diagramActions.dependenciesOffAction.getAction());
      this.viewMenu.add(this.dependenciesOffItem);
      dependenciesGroup.add(this.dependenciesOffItem, this.diagramActions.dependenciesOffAction);
      this.dependenciesInItem = new JRadioButtonMenuItem(this.diagramActions.dependenciesInAction.getAction());
      this.viewMenu.add(this.dependenciesInItem);
      dependenciesGroup.add(this.dependenciesInItem, this.diagramActions.dependenciesInAction);
      this.dependenciesBothItem = new JRadioButtonMenuItem(this.diagramActions.dependenciesBothAction.getAction());
      this.viewMenu.add(this.dependenciesBothItem);
      dependenciesGroup.add(this.dependenciesBothItem, this.diagramActions.dependenciesBothAction);
      this.viewMenu.addSeparator();
      this.showDependenciesOnHoverItem = new JCheckBoxMenuItem(this.diagramActions.showDependenciesOnHoverAction.getAction());
      this.viewMenu.add(this.showDependenciesOnHoverItem);
      this.defaultItem = new JCheckBoxMenuItem(this.diagramActions.defaultAction.getAction());
      // Any contributors already on the host are removed, so the popup is built only from the
      // three added next, in this order.
      this.contextMenuHost.clearContributors();
      this.contextMenuHost.addContributor(new DiagramViewerWindowlet.DiagramContextMenuBuilder(this.applicationContext));
      this.contextMenuHost.addContributor(new TagContextMenu(this.applicationContext, this));
      this.contextMenuHost.addContributor(new BrowserContextMenu(browser, this));
      // Puts the windowlet into its empty state at start-up: no model graph, menu disabled, and no
      // diagram, with the scroll pane kept as the content because bSelectAll is false.
      this.onModelCleared(null);
      this.updateActions((LayeringItem[])null);
   }

   public String getDefaultTitle() {
      return "Diagram";
   }

   public Component getContent() {
      // The border is reset on each request for the content, not once at construction.
      this.contentPane.setBorder(BorderFactory.createEmptyBorder());
      return this.contentPane;
   }

   @Override
   public String getStatusText() {
      // Null when nothing is highlighted, otherwise the highlighted item's toString.
      return this.highlightedItem != null?this.highlightedItem.toString():null;
   }

   public void itemSelected(Object item) {
   }

   @Override
   protected void onModelSet(ModelGraph h) {
      this.viewMenu.setEnabled(true);

      try {
         this.diagramView.setPreferences(this.applicationContext.getWidgetFactory().getDiagramPreferences());
         this.diagramView.hitCache = h;
         // The project's diagram list takes its hierarchical-name separator from the viewer's
         // pattern provider, so names are split the same way as elsewhere in the viewer.
         this.applicationContext.getProject().getDiagrams().setSeparator(this.applicationContext.getViewer().getHandlers().getPatternProvider().getHStringSeparator());
         if(this.applicationContext.getProject().getDiagrams().getCount() == 0) {
            // A fresh Object as source can never equal diagramView, so showNavigation treats this
            // navigation as coming from outside the view; with bSelectAll true and no diagram, the
            // help label is shown.
            this.showNavigation(new DiagramNavigation(new Object(), null), true);
         } else {
            this.diagramScroll.refresh();
         }
      } catch (Exception e) {
         // failures while setting up the diagram view are ignored
      }

   }

   @Override
   protected void onModelReplaced(ModelGraph h) {
      this.onModelCleared(h);
   }

   @Override
   protected void onModelCleared(ModelGraph h) {
      // Dropping the graph reference means the view holds nothing from the old model.
      this.diagramView.hitCache = null;
      this.highlightedItem = null;
      this.viewMenu.setEnabled(false);
      this.showNavigation(null, false);
   }

   @Override
   protected void onModelUpdated(ModelGraph h, ModelUpdate hd) {
      // Content is reloaded before the layout is recomputed, and the scroll pane is refreshed last
      // so it sees the new layout.
      this.diagramView.reload(true);
      this.diagramView.relayout(true, true);
      this.diagramScroll.refresh();
   }

   public void navigated(NavigationItem event) {
      if(event instanceof DiagramNavigation) {
         this.showNavigation((DiagramNavigation)event, true);
      }

   }

   /**
    * Reload actions and NonRefreshingEdit entries are ignored here. Any other edit is applied to
    * the view, and then the caption (the diagram may have been renamed) and the action enablement
    * for the current selection are brought up to date before the scroll pane is refreshed.
    */
   public void editPerformed(LayeringEntry entry) {
      if(!(entry instanceof ReloadModelAction) && !(entry instanceof NonRefreshingEdit)) {
         this.diagramView.onEdit(entry);
         this.refreshCaption();
         this.applySelection(this.diagramView.getSelection());
         this.diagramScroll.refresh();
      }
   }

   public void refreshCaption() {
      // With a diagram named Core shown, the caption becomes "Diagram: Core"; with none it is just
      // "Diagram".
      if(this.diagramView.getDiagram() != null) {
         this.setCaption(this.getDefaultTitle() + ": " + this.diagramView.getDiagram().getName());
      } else {
         this.setCaption(this.getDefaultTitle());
      }

   }

   @Override
   public HiSelection getHiSelection() {
      ListSelection s = null;
      List selection = this.diagramView.getSelection();
      if(selection != null) {
         s = new ListSelection(selection);
      }

      return s;
   }

   /**
    * Chooses the content first: the help label only when bSelectAll is true and the navigation
    * carries no diagram, otherwise the scroll pane (even when n is null). Then it switches
    * diagrams when needed, and ends by refreshing the caption and scroll pane.
    */
   private void showNavigation(DiagramNavigation n, boolean bSelectAll) {
      if(bSelectAll && (n == null || n.getDiagram() == null)) {
         this.contentPane.setCurrentComponent(this.noDiagramLabel);
      } else {
         this.contentPane.setCurrentComponent(this.diagramScroll);
      }

      if(n != null) {
         // No switch happens when the navigation originated in this view or names the diagram
         // already shown. For example, choosing diagram B from a list while A is shown resets the
         // view, moves the listener from A's edit manager to B's, shows B and enables actions for
         // B's selected items.
         if(n.getSource() != this.diagramView && n.getDiagram() != this.diagramView.getDiagram()) {
            this.diagramScroll.resetView();
            if(this.diagramView.getDiagram() != null) {
               // The old registration is removed before the new one is added, so edits are heard
               // from the shown diagram only, and a diagram that is no longer shown does not keep
               // this windowlet as a listener.
               this.diagramView.getDiagram().getEditManager().removeModelListener(this);
            }

            if(n.getDiagram() != null) {
               n.getDiagram().getEditManager().addModelListener(this);
            }

            this.diagramView.setDiagram(n.getDiagram(), false);
            this.updateActions(n.getSelectedItems());
         }
      } else {
         // A null navigation unconditionally clears the view, detaching from the current diagram's
         // edit manager first.
         this.diagramScroll.resetView();
         if(this.diagramView.getDiagram() != null) {
            this.diagramView.getDiagram().getEditManager().removeModelListener(this);
         }

         this.diagramView.setDiagram(null, false);
         this.updateActions((LayeringItem[])null);
      }

      this.refreshCaption();
      this.diagramScroll.refresh();
   }

   /**
    * Never returns null: a null or empty list gives a zero-length array. Every element must be a
    * LayeringItem, or toArray throws ArrayStoreException.
    */
   private LayeringItem[] applySelection(List selection) {
      LayeringItem[] selectionArray;
      if(selection != null && !selection.isEmpty()) {
         selectionArray = new LayeringItem[selection.size()];
         selection.toArray(selectionArray);
      } else {
         selectionArray = new LayeringItem[0];
      }

      this.updateActions(selectionArray);
      return selectionArray;
   }

   /**
    * Accepts null as well as an array. Levelize enablement ignores the selection and only looks at
    * the diagram's cell count, while both copy actions depend only on whether the navigation has a
    * model.
    */
   private void updateActions(LayeringItem[] selectionArray) {
      this.diagramActions.setSelection(selectionArray);
      this.physicalExpandAction.updateEnabled(selectionArray);
      this.levelizeAction.updateEnabled(selectionArray);
      this.deepLevelizeAction.updateEnabled(selectionArray);
      this.copyAction.setEnabled(this.navigation.getModel() != null);
      this.copyToClipboardAction.setEnabled(this.navigation.getModel() != null);
   }

   public void diagramItemHighlighted(Object item) {
      // Identity comparison means repeated hover over the same item fires no status event; only a
      // different item, including null, does.
      boolean hasChanged = this.highlightedItem != item;
      if(hasChanged) {
         this.highlightedItem = item;
         this.fireStatusChanged();
      }

   }

   /**
    * Enablement is updated before navigating, and the view panel is passed as the source. When
    * that panel is diagramView, showNavigation keeps the current diagram instead of switching.
    */
   public void diagramItemSelected(JComponent panel, List selection) {
      LayeringItem[] items = this.applySelection(selection);
      this.navigation.navigate(new DiagramNavigation(panel, this.diagramView.getDiagram(), items));
      super.fireSelectionChanged();
   }

   /**
    * Only CellView items are expanded; the view is reloaded afterwards so that a change made by
    * the double-click handler becomes visible.
    */
   public void diagramItemDoubleClicked(JComponent source, List selection, Object activeItem, boolean explicitFromTitleBar) {
      this.applySelection(selection);
      if(activeItem instanceof CellView) {
         CellView cell = (CellView)activeItem;
         if(cell != null) {
            this.doubleClickHandler.handleDoubleClick(cell, explicitFromTitleBar);
            this.diagramView.reload(true);
         }
      }

   }

   /**
    * Builds a single-cell expansion against the physical graph (flag true) of the navigation's
    * model, targeting the shown diagram. A model must be present and the shown diagram must be a
    * runtime Diagram, or this throws.
    */
   private ExpandSingleOp createPhysicalExpandCommand(Cell cell) {
      Graph physicalGraph = this.navigation.getModel().getGraph(this.applicationContext.getViewer().getHandlers().getCollaborationSlicer(), true);
      Diagram target = (Diagram)this.diagramView.getDiagram();
      ExpandSingleOp eop = new ExpandSingleOp(target, cell, physicalGraph, this.applicationContext.getViewer().getHandlers());
      return eop;
   }

   /**
    * Options are written to a child context named by this windowlet's state key. The two animation
    * durations are static fields of LayeringDiagram, so they are shared by every view.
    */
   public void save(DialogContext dc) {
      DialogContext stateEntry = dc.getChild(this.getStateKey());
      DiagramOptions dro = this.diagramView.getOptions();
      stateEntry.putBoolean("showOverrides", dro.isShowOverrides());
      stateEntry.putBoolean("showViolations", dro.isShowViolations());
      stateEntry.putBoolean("disableUnassocCells", dro.isDisableUnassocCells());
      stateEntry.putBoolean("showNameOnCell", dro.isShowNameOnCell());
      stateEntry.putBoolean("showIconOnCell", dro.isShowIconOnCell());
      stateEntry.putInt("showDependencies", dro.getShowDependencies());
      stateEntry.putBoolean("showDependenciesOnMouseOver", dro.isShowDependenciesOnMouseOver());
      stateEntry.putBoolean("showExpandCollapseButtons", dro.isShowExpandCollapseButtons());
      stateEntry.putBoolean("compressHorizontal", dro.isCompressHorizontal());
      stateEntry.putBoolean("compressVertical", dro.isCompressVertical());
      stateEntry.putInt("durationToPanToItemOffScreen", LayeringDiagram.panToItemDuration);
      stateEntry.putInt("durationToAnimateNodeBounds", LayeringDiagram.animateNodeBoundsDuration);
   }

   /**
    * Each option is read with a default, applied to the options object, and the matching menu item
    * is then set from the options rather than from the raw value, so menu and view agree. For
    * example, a stored showDependencies of 1 selects only the "in" item; a value outside 0 to 2
    * leaves all three unselected.
    */
   public void restore(DialogContext dc) {
      DialogContext entry = dc.getChild(this.getStateKey());
      DiagramOptions dro = this.diagramView.getOptions();
      dro.setCompressHorizontal(entry.getBoolean("compressHorizontal", false));
      this.compressHorizontalItem.setSelected(dro.isCompressHorizontal());
      dro.setCompressVertical(entry.getBoolean("compressVertical", false));
      this.compressVerticalItem.setSelected(dro.isCompressVertical());
      dro.setShowOverrides(entry.getBoolean("showOverrides", true));
      this.showOverridesItem.setSelected(dro.isShowOverrides());
      dro.setShowViolations(entry.getBoolean("showViolations", true));
      this.showViolationsItem.setSelected(dro.isShowViolations());
      this.defaultItem.setSelected(true);
      dro.setShowDependenciesOnMouseOver(entry.getBoolean("showDependenciesOnMouseOver", false));
      this.showDependenciesOnHoverItem.setSelected(dro.isShowDependenciesOnMouseOver());
      dro.setShowDependencies(entry.getInt("showDependencies", 0));
      this.dependenciesOffItem.setSelected(dro.getShowDependencies() == 0);
      this.dependenciesInItem.setSelected(dro.getShowDependencies() == 1);
      this.dependenciesBothItem.setSelected(dro.getShowDependencies() == 2);
      dro.setDisableUnassocCells(entry.getBoolean("disableUnassocCells", true));
      this.disableUnassocCellsItem.setSelected(dro.isDisableUnassocCells());
      dro.setShowNameOnCell(entry.getBoolean("showNameOnCell", true));
      this.showNameItem.setSelected(dro.isShowNameOnCell());
      // No key is read for the alternate-name setting; the item just mirrors whatever the options
      // already hold.
      this.showNameAltItem.setSelected(dro.isShowAltName());
      dro.setShowIconOnCell(entry.getBoolean("showIconOnCell", false));
      this.showIconItem.setSelected(dro.isShowIconOnCell());
      // When a key is absent, the current static value is used as the default, so the duration
      // stays unchanged.
      LayeringDiagram.panToItemDuration = entry.getInt("durationToPanToItemOffScreen", LayeringDiagram.panToItemDuration);
      LayeringDiagram.animateNodeBoundsDuration = entry.getInt("durationToAnimateNodeBounds", LayeringDiagram.animateNodeBoundsDuration);
      // The overview is always switched on after restore, its tick with it. Its state is not saved.
      this.overviewToggle.action.setSelected(true);
   }

   /** A press on the diagram gives it the keyboard focus. */
   public void onPress() {
      this.diagramView.requestFocusInWindow();
   }

   public void renameCell(CellComponent cell) {
   }

   public void projectOpened(ProjectModel cp) {
   }

   public void projectLoaded(ProjectModel cp) {
   }

   public void projectCompared(ProjectModel cp, Snapshot base) {
   }

   public void projectDecorated(ProjectModel cp) {
   }

   public void projectUnloaded(ProjectModel cp) {
   }

   public void projectUpdated(ProjectModel cp) {
   }

   public void projectClosed(ProjectModel cp) {
      // Closing the project empties the view.
      this.diagramView.clear();
   }

   public void projectPerspectiveChanged(Perspective ha) {
      // Action enablement is recomputed for the current selection before reloading, and a reload
      // failure is only logged at info level.
      this.applySelection(this.diagramView.getSelection());

      try {
         if(this.diagramView != null) {
            this.diagramView.reload(true);
         }
      } catch (Exception e) {
         HeadwayLogger.info("Diagram reload unsuccessful.");
      }

   }

   /**
    * The argument must be a CellComponent; anything else throws ClassCastException at the cast.
    */
   public void renameCell(Object cell) {
      this.renameCell((CellComponent)cell);
   }

   /**
    * Help text with four inline 16 by 16 icons, shown when a navigation carries no diagram.
    */
   private class NoDiagramsLabel extends JLabel {
      static final String helpHtml = "<html><p>No diagrams are selected<br><br>Select a diagram in the Architecture diagrams list, top left window.<br><br>If you have not created or loaded any architecture diagrams yet, the list will be empty.<br><br>To create new architecture diagrams click the <b><i>create diagram</i></b> ({0}) command in this ({1}), the composition ({2}) or the slice ({3}) perspective.<br><br>For more information on this perspective, see the <b><i>Perspectives/Architecture perspective</i></b> section in the help.</p>";

      NoDiagramsLabel() {
         // The images folder URL is found by resolving one known image and removing its file name;
         // for example, a URL ending in "/images/missing.gif" becomes one ending in "/images/".
         // That image must be on the classpath, since getResource returns null when it is missing.
         String ref = "missing.gif";
         String base = this.getClass().getResource("/images/" + ref).toString();
         base = base.substring(0, base.length() - ref.length());
         this.setVerticalAlignment(TOP);
         this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
         Object[] images = {this.imageTag(base, "diagram-new.gif"), this.imageTag(base, "architecture.gif"), this.imageTag(base, "structure.gif"), this.imageTag(base, "slice.gif")};
         // MessageFormat fills {0} to {3} in order with the new-diagram, architecture, structure
         // and slice icons. Quote characters inside the arguments are not interpreted, so the
         // single-quoted src attributes pass through unchanged.
         this.setText((new MessageFormat("<html><p>No diagrams are selected<br><br>Select a diagram in the Architecture diagrams list, top left window.<br><br>If you have not created or loaded any architecture diagrams yet, the list will be empty.<br><br>To create new architecture diagrams click the <b><i>create diagram</i></b> ({0}) command in this ({1}), the composition ({2}) or the slice ({3}) perspective.<br><br>For more information on this perspective, see the <b><i>Perspectives/Architecture perspective</i></b> section in the help.</p>")).format(images));
      }

      private String imageTag(String base, String image) {
         return "<img src=\'" + base + image + "\' width=16 height=16>";
      }
   }

   /**
    * Links a checkbox action to showing the overview component; target is not final because the
    * constructor's caller replaces it after construction.
    */
   private class BirdsEyeToggle extends ToggleHandler {
      Component target;
      final ActionSpec action;
      final JCheckBoxMenuItem menuItem;

      BirdsEyeToggle(Component target, String label) {
         this.target = target;
         this.action = new ActionSpec(label);
         this.action.setToggleHandler(this);
         this.menuItem = DiagramViewerWindowlet.this.applicationContext.getWidgetFactory().getComponentFactory().createCheckBoxMenuItem(null, this.action);
      }

      @Override
      public void toggled(Action theAction, boolean newValue) {
         // A CollapsiblePane is collapsed when the box is cleared and expanded when it is ticked;
         // any other component is hidden or shown instead.
         if(this.target instanceof CollapsiblePane) {
            ((CollapsiblePane)this.target).setCollapsed(!newValue);
         } else {
            this.target.setVisible(newValue);
         }

      }
   }

   /**
    * Enabled whenever the shown diagram has at least one cell, regardless of what is selected.
    * Running it builds a LayerAssignOp from the current selection and executes it on the target's
    * edit manager.
    */
   class LevelizeMenu extends ActionHandler {
      LevelizeMenu() {
         // The one-argument constructor lets DeepLevelizeMenu supply its own action label while
         // keeping this behaviour.
         this(DiagramViewerWindowlet.this.applicationContext.getWidgetFactory().getActionFactory().createAction("Levelize", null));
      }

      LevelizeMenu(ActionSpec theAction) {
         super(theAction);
      }

      public void updateEnabled(LayeringItem[] selection) {
         this.setEnabled(DiagramViewerWindowlet.this.diagramView.getDiagram() != null && DiagramViewerWindowlet.this.diagramView.getDiagram().getCellCount() > 0);
      }

      @Override
      public void actionPerformed(Action theAction) {
         LayerAssignOp levelizeCommand = null;

         try {
            // A failure while building the command is only logged; the command stays null, so
            // nothing is executed.
            levelizeCommand = this.createLevelizeCommand(DiagramViewerWindowlet.this.diagramView.getSelection());
         } catch (Exception e) {
            HeadwayLogger.info("Non-critical error around LevelizeCellsMenuHandler in DiagramViewer. Ignoring");
         }

         if(levelizeCommand != null) {
            levelizeCommand.getTarget().getEditManager().execute(levelizeCommand);
         }

      }

      /**
       * The depth flag passed to LayerAssignOp; this class passes false and DeepLevelizeMenu
       * overrides it to pass true.
       */
      protected boolean isDeep() {
         return false;
      }

      protected LayerAssignOp createLevelizeCommand(List selection) {
         // Levelizing uses the structure graph (flag false), unlike physical expansion, which asks
         // for the physical graph (flag true).
         Graph structureGraph = DiagramViewerWindowlet.this.navigation.getModel().getGraph(DiagramViewerWindowlet.this.applicationContext.getViewer().getHandlers().getCollaborationSlicer(), false);
         Diagram target = (Diagram)DiagramViewerWindowlet.this.diagramView.getDiagram();
         return new LayerAssignOp(target, selection, structureGraph, this.isDeep());
      }
   }

   class DeepLevelizeMenu extends DiagramViewerWindowlet.LevelizeMenu {
      DeepLevelizeMenu() {
         super(DiagramViewerWindowlet.this.applicationContext.getWidgetFactory().getActionFactory().createAction("Deep levelize", null));
      }

      @Override
      protected boolean isDeep() {
         return true;
      }
   }

   /**
    * Enabled only when a diagram is shown and exactly one item is selected, that item is a Cell,
    * and the label ExpandCollapseOp computes for it is the physical-expand label. For example,
    * selecting two cells disables it.
    */
   class PhysicalExpandMenu extends ActionHandler {
      PhysicalExpandMenu() {
         super(DiagramViewerWindowlet.this.applicationContext.getWidgetFactory().getActionFactory().createAction("Physically expand"));
      }

      public void updateEnabled(LayeringItem[] selection) {
         boolean valid = false;
         if(selection != null && selection.length == 1 && selection[0] instanceof Cell) {
            valid = ExpandCollapseOp.labelFor((Cell)selection[0], DiagramViewerWindowlet.this.navigation.getApplicationContext().getViewer().getHandlers().getPatternProvider()).equals(ExpandCollapseOp.PHYSICAL_EXPAND_LABEL);
         }

         this.setEnabled(DiagramViewerWindowlet.this.diagramView.getDiagram() != null && valid);
      }

      @Override
      public void actionPerformed(Action theAction) {
         ExpandSingleOp expandCommand = null;

         try {
            // Takes the first selected item, relying on the enablement rule to have ensured a
            // single Cell; a cast or index failure is caught and only logged.
            expandCommand = DiagramViewerWindowlet.this.createPhysicalExpandCommand((Cell)DiagramViewerWindowlet.this.diagramView.getSelection().get(0));
         } catch (Exception e) {
            HeadwayLogger.info("Non-critical error around PhysicallyExpandMenuHandler in DiagramViewer. Ignoring");
         }

         if(expandCommand != null) {
            expandCommand.getTarget().getEditManager().execute(expandCommand);
         }

      }
   }

   /**
    * Adds a fixed list of diagram actions to the popup and, when exactly one Cell is selected, a
    * "Copy to ..." submenu listing every other diagram in the project.
    */
   class DiagramContextMenuBuilder implements PopupContributor {
      /**
       * Holds its own context, given at construction, and uses it for the project's diagram list.
       */
      private final ApplicationContext applicationContext;

      public DiagramContextMenuBuilder(ApplicationContext applicationContext) {
         this.applicationContext = applicationContext;
      }

      public void contribute(JPopupMenu menu, InteractionEvent e) {
         menu.add(DiagramViewerWindowlet.this.physicalExpandAction.getAction());
         menu.add(DiagramViewerWindowlet.this.diagramActions.expandAction.getAction());
         menu.add(DiagramViewerWindowlet.this.diagramActions.collapseAction.getAction());
         menu.addSeparator();
         menu.add(DiagramViewerWindowlet.this.levelizeAction.getAction());
         menu.add(DiagramViewerWindowlet.this.deepLevelizeAction.getAction());
         menu.addSeparator();
         menu.add(DiagramViewerWindowlet.this.diagramActions.renameAction.getAction());
         menu.add(DiagramViewerWindowlet.this.diagramActions.deleteAction.getAction());
         menu.add(DiagramViewerWindowlet.this.diagramActions.moveAction.getAction());
         menu.add(DiagramViewerWindowlet.this.diagramActions.layoutAction.getAction());
         menu.addSeparator();
         menu.add(DiagramViewerWindowlet.this.diagramActions.moveUpAction.getAction());
         menu.add(DiagramViewerWindowlet.this.diagramActions.moveDownAction.getAction());
         menu.addSeparator();
         menu.add(DiagramViewerWindowlet.this.diagramActions.addLayerAction.getAction());
         menu.add(DiagramViewerWindowlet.this.diagramActions.addCellAction.getAction());
         menu.add(DiagramViewerWindowlet.this.diagramActions.addAction.getAction());
         menu.addSeparator();
         menu.add(DiagramViewerWindowlet.this.diagramActions.selectAllAction.getAction());
         menu.add(DiagramViewerWindowlet.this.diagramActions.clearSelectionAction.getAction());
         menu.addSeparator();
         menu.add(DiagramViewerWindowlet.this.diagramActions.propertiesAction.getAction());
         menu.addSeparator();
         menu.add(DiagramViewerWindowlet.this.diagramActions.groupingAction.getAction());
         List selection = DiagramViewerWindowlet.this.diagramView.getSelection();
         if(selection != null && selection.size() == 1) {
            Object item = selection.get(0);
            if(item instanceof Cell) {
               boolean created = false;
               JMenu copyToDiagramMenu = new JMenu("Copy to ...");

               for(int i = 0; i < this.applicationContext.getProject().getDiagrams().getCount(); ++i) {
                  Diagram diagram = (Diagram)this.applicationContext.getProject().getDiagrams().get(i);
                  // Identity comparison leaves out the shown diagram; with three diagrams in the
                  // project and one shown, the submenu gets two entries.
                  if(diagram != DiagramViewerWindowlet.this.diagramView.getDiagram()) {
                     copyToDiagramMenu.add((new DiagramViewerWindowlet.CopyToDiagramMenuItem((Cell)item, diagram)).getAction());
                     created = true;
                  }
               }

               // With no other diagram the submenu and its separator are not added at all.
               if(created) {
                  menu.addSeparator();
                  menu.add(copyToDiagramMenu);
               }
            }
         }

      }
   }

   /**
    * A menu entry that links one cell into another diagram. A locked diagram still appears,
    * labelled with a " (locked)" suffix and disabled.
    */
   class CopyToDiagramMenuItem extends ActionHandler {
      private final Cell cell;
      private final Diagram diagram;

      CopyToDiagramMenuItem(Cell cell, Diagram diagram) {
         super(DiagramViewerWindowlet.this.applicationContext.getWidgetFactory().getActionFactory().createAction(diagram.isLocked()?diagram.getName() + " (locked)":diagram.getName(), null));
         this.cell = cell;
         this.diagram = diagram;
         if(diagram.isLocked()) {
            this.setEnabled(false);
         }

      }

      @Override
      public final void actionPerformed(Action theAction) {
         // The cell is wrapped in an edit target over the project's diagram list, and its element
         // node is passed along only when the cell has an element, otherwise null.
         EditTarget target = new EditTarget(DiagramViewerWindowlet.this.applicationContext.getProject().getDiagrams(), null);
         target.add(this.cell);
         ElementNode linkTarget = null;
         if(this.cell.hasElement()) {
            linkTarget = this.cell.getElementNode();
         }

         LinkCellAction linkCellAction = new LinkCellAction(target, (com.miretra.foundation.layering.Grid) this.diagram, linkTarget);
         // The link is only executed when the action reports itself valid, and it runs on the
         // destination diagram's edit manager, not the shown one's.
         if(linkCellAction != null && linkCellAction.isValid()) {
            this.diagram.getEditManager().execute(linkCellAction);
         }

      }
   }

   /**
    * Copies the diagram image by delegating to copyAction; the cast holds because the constructor
    * always assigns a DiagramCopyHandler there.
    */
   private class CopyToClipboardAction extends ActionHandler {
      CopyToClipboardAction() {
         super(DiagramViewerWindowlet.this.applicationContext.getWidgetFactory().getActionFactory().createAction("Copy to clipboard", "copy.gif"));
      }

      @Override
      public void actionPerformed(Action theAction) {
         ((SaveImageAction)DiagramViewerWindowlet.this.copyAction).copyToClipboard();
      }
   }

   /**
    * Exports the diagram view as an image, setting the default file name to the shown diagram's
    * name first. It does nothing when no diagram is shown.
    */
   private class DiagramCopyHandler extends SaveImageAction {
      DiagramCopyHandler(ApplicationContext applicationContext) {
         super(applicationContext);
         this.imageExporter.setImageSource(new DiagramImageSource(DiagramViewerWindowlet.this.diagramView));
      }

      @Override
      public void actionPerformed(Action theAction) {
         if(DiagramViewerWindowlet.this.diagramView != null && DiagramViewerWindowlet.this.diagramView.getDiagram() != null) {
            String currentName = DiagramViewerWindowlet.this.diagramView.getDiagram().getName();
            if(currentName != null) {
               this.imageExporter.setDefaultName(currentName);
            }

            super.actionPerformed(theAction);
         }

      }
   }

   /**
    * Double-clicking a cell runs a physical expansion on the target diagram's edit manager. Unlike
    * the menu path, exceptions from building the command are not caught here.
    */
   class CellDoubleClickHandler extends CellActivationHandler {
      public CellDoubleClickHandler() {
         super(DiagramViewerWindowlet.this.applicationContext.getViewer().getHandlers().getPatternProvider(), true);
      }

      @Override
      protected void expandCell(CellView cell, boolean explicitFromTitleBar) {
         ExpandCollapseOp eop = DiagramViewerWindowlet.this.createPhysicalExpandCommand(cell.getCell());
         eop.getTarget().getEditManager().execute(eop);
      }
   }
}

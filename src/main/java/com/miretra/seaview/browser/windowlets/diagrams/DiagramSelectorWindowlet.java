/*
 * Shows the diagrams of the current architecture runtime in a single-selection table, with toolbar
 * actions to create, remove and reorder them, a popup to copy one diagram's contents into another,
 * and an Options menu that toggles two child panels and imports or exports the diagrams as XML.
 * onNew (and onLoad, which calls it) clears the table, deactivates the child panels and disables
 * every action, while onChange reactivates them and fills the table from the runtime held by
 * DiagramRowSelector. refreshActionStates recomputes which actions are enabled from that runtime
 * and its selected entry, and is called whenever either may have changed. Each action extends
 * DiagramAction, whose execute reaches perform only while the row selector holds a runtime.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Breakout;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.edit.CreateModelOp;
import com.miretra.foundation.layering.edit.LinkCellAction;
import com.miretra.foundation.layering.edit.MoveModelOp;
import com.miretra.foundation.layering.edit.RefreshModelOp;
import com.miretra.foundation.layering.edit.ReloadModelAction;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.pages.SeaviewIconFactory;
import com.miretra.util.StreamUtil;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;
import com.miretra.util.slot.ThreadTask;
import com.miretra.util.status.StatusChange;
import com.miretra.util.status.StatusListener;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupMenuContributor;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.wizard.WizardDialog;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class DiagramSelectorWindowlet extends BaseWindowlet implements StatusListener, Observable {

  final SelectorTable table;

  final DiagramTable tableModel;

  /** The same as table and tableModel, as the row selector names them. */
  final SelectorTable diagramTable;

  final DiagramTable diagramListModel;

  private final JScrollPane scrollPane;

  /**
   * Holds the runtime and the selected diagram that the actions, the popup and the child panels
   * all read, and starts or stops listening as a model is opened or cleared.
   */
  final DiagramRowSelector diagramHelper;

  final JCheckBoxMenuItem movedItemsMenuItem, violationsMenuItem;

  /**
   * Toolbar actions in button order: create, remove, move up, move down; refreshActionStates and
   * onNew walk this array.
   */
  private final DiagramAction actions[];

  private final DiagramAction removeAction = new RemoveDiagramAction();

  private final DiagramAction moveUpAction = new MoveUpAction();

  private final DiagramAction moveDownAction = new MoveDownAction();

  /**
   * One chooser serves both import and export, so each of those actions sets its save mode before
   * showing it.
   */
  private final RecentFileChooser fileChooser;

  private SelectorMouseHandler mouseHandler = new SelectorMouseHandler();

  final MovedItemsWindowlet movedItemsWindowlet;

  final ViolationsPanel violationsWindowlet;

  final JMenu optionsMenu;

  /**
   * Field initializers run after the superclass constructor returns, so this reads browserContext
   * as the base class left it.
   */
  final SeaviewIconFactory pageCollection = new SeaviewIconFactory(browserContext.getModelSettings(), browserContext.getUi().getIconProvider(), true);

  /**
   * Basic constructor
   */
  public DiagramSelectorWindowlet(Browser browser, Element configElement) {

    super(browser, configElement, false);

    tableModel = new DiagramTable(browserContext.getUi().getIconProvider());

    //create table
    table = new SelectorTable(false);
    diagramTable = table;
    diagramListModel = tableModel;
    table.setModel(tableModel);
    scrollPane = table.createScrollPane();

    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // The Delete key runs the remove action on the architecture's runtime, calling perform
    // directly rather than going through execute.
    table.registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeAction.perform(browserContext.getArchitecture().getRuntime());
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);

    // management of table row selection
    diagramHelper = new DiagramRowSelector(this, browser);

    // popup menus
    providers.addListener(new PopupMenuPopulator());
    providers.addListener(new com.miretra.widgets.menus.DefaultMenuContributor());
    providers.register(table);

    //create toolbar
    List<DiagramAction> list = new ArrayList<DiagramAction>();
    list.add(new CreateDiagramAction());
    list.add(removeAction);
    list.add(moveUpAction);
    list.add(moveDownAction);
    // Copying the list into the array fixes the button order that refreshActionStates relies on
    // when it compares entries with removeAction, moveUpAction and moveDownAction.
    this.actions = new DiagramAction[list.size()];
    list.toArray(this.actions);
    for (int i = 0; i < list.size(); i++)
      toolBar.add(browserContext.getUi().getButtonFactory().createButton(actions[i].getAction()));

    browserContext.addStatusListener(this);

    fileChooser = FileChooserFactory.getInstance().getChooser("arch-import-export");
    fileChooser.setAcceptAll(true);
    fileChooser.addExtensionFilter("xml", "XML files (*.xml)");

    optionsMenu = addMenu("Options");

    movedItemsMenuItem = new JCheckBoxMenuItem(new ShowMovedItemsAction().getAction());
    // The check box is always built, but it only appears in the menu when the model settings
    // supply a transformations factory.
    if (browserContext.getModelSettings().getTransformationsFactory() != null)
      optionsMenu.add(movedItemsMenuItem);


    violationsMenuItem = new JCheckBoxMenuItem(new ShowViolationsAction().getAction());
    optionsMenu.add(violationsMenuItem);
    optionsMenu.addSeparator();

    optionsMenu.add(new ImportAction().getAction());
    optionsMenu.add(new ExportAction().getAction());

    table.addMouseListener(mouseHandler);

    new com.miretra.seaview.browser.windowlets.diagrams.dnd.DependencyDragListener(table, browserContext);
    new com.miretra.seaview.browser.windowlets.diagrams.dnd.DiagramDropListener(table, browserContext);

    // Runs before the child panels are assigned, so those fields are still null here; the null
    // checks at the end of refreshActionStates exist for this call.
    refreshActionStates();

    //a windowlet with the moved component info
    movedItemsWindowlet = new MovedItemsWindowlet(browser, pageCollection, diagramHelper, "Moved items", new MovedItemsWindowlet.VisibilityListener() {
      public void onVisibilityChanged(boolean visible) {
        // Keeps the menu check box in step with the panel, however the panel was shown or closed.
        movedItemsMenuItem.setSelected(visible);
      }
    });

    violationsWindowlet = new ViolationsPanel(browser, pageCollection, diagramHelper, "Violations", new ViolationsPanel.VisibilityListener() {
      public void onVisibilityChanged(boolean visible) {
        violationsMenuItem.setSelected(visible);
      }
    });

    // Must come after both child panels exist, since onNew deactivates them; it starts the
    // windowlet in the cleared state with every action disabled.
    onNew(null);

  }

  public void save(DialogContext ctx) {
    // Stores whether the moved-items menu item is visible, not whether it is checked.
    ctx.putBoolean("show.moved.items", this.movedItemsMenuItem.isVisible());
  }

  public void restore(DialogContext ctx) {
    // A missing key reads as false, so with no stored setting the moved-items item is hidden; only
    // a stored true leaves it as it is.
    if (!ctx.getBoolean("show.moved.items", false))
      this.movedItemsMenuItem.setVisible(false);
  }

  public String getDefaultTitle() {
    return "Diagrams";
  }

  /**
   * Resets the title of the windowlet frame
   */
  private void updateTitle() {
    // The title is always reset to the default "Diagrams"; nothing happens while the windowlet has
    // no frame.
    if (windowletFrame != null)
      windowletFrame.setTitle(getDefaultTitle());
  }

  public Component getContent() {
    return scrollPane;
  }


  /**
   * Refreshes the visible child windowlets and the title
   */
  @Override
  protected void repaintContent(ModelGraph g, BrowserEvent update) {

    // Hidden child panels are skipped; they are refreshed when the runtime or selection changes
    // while they are open.
    if (movedItemsWindowlet.isDialogVisible())
      movedItemsWindowlet.refresh();

    if (violationsWindowlet.isDialogVisible())
      violationsWindowlet.refresh();

    updateTitle();

  }

  @Override
  protected void onChange(ModelGraph md) {

    // Reverses each step of onNew: child panels on, selection listening on, Options menu enabled.
    movedItemsWindowlet.activate();
    violationsWindowlet.activate();

    diagramHelper.startListening();

    optionsMenu.setEnabled(true);

    // A null runtime after a model change means the row selector could not obtain the
    // architecture, so the table stays empty and the user is shown an error instead.
    if (diagramHelper.runtime != null) {

      //refresh the table
      tableModel.loadRuntime(diagramHelper.runtime);

      //refresh toolbar buttons
      refreshActionStates();

      //reset the selection to that of the helper
      int selectedIndex = diagramHelper.getSelectedIndex();
      table.getSelectionModel().setSelectionInterval(selectedIndex, selectedIndex);

    } else

      //report the problem with the helper
      new PanelDialog("Architecture diagrams", browserContext.getUi().getFrame()).showError("The architecture for this project appears to be corrupt. Please check your error log");

    // Runs in both branches, so the title is reset even when the architecture could not be read.
    updateTitle();

  }

  @Override
  protected void onLoad(ModelGraph md) {
    onNew(md);
  }

  @Override
  protected void handleFullUpdate(ModelGraph model) {
    // after onLoad cleared the table, it is filled from the loaded model
    onChange(model);
  }

  @Override
  protected void onNew(ModelGraph md) {

    // Puts everything into the empty state before or without a model: child panels and listening
    // off, menu disabled, table emptied.
    movedItemsWindowlet.deactivate();
    violationsWindowlet.deactivate();

    diagramHelper.stopListening();

    optionsMenu.setEnabled(false);

    // The cast picks the MutableRuntime overload of loadRuntime for the null argument.
    tableModel.loadRuntime((MutableRuntime) null);

    refreshActionStates();

    // Each action's reset disables it; the create action also throws away its cached scope panel
    // so the next model gets a new one.
    for (int i = 0; i < actions.length; i++)
      actions[i].reset();

    updateTitle();

  }

  public void navigated(NavigationEvent ev) {
  }

  @Override
  public HiSelection getHiSelection() {
    return null;
  }

  public void statusChanged(StatusChange change) {
    table.repaint();
  }


  // =============== Local helper methods ===================

  /**
   * Enable/disable the toolbar actions to suit the current runtime and refresh the visible child windowlets
   */
  /** Brings the toolbar, the open child panels and the title up to date with the selected diagram. */
  void updateDiagram() {
    // Called when the selected diagram changes; refreshActionStates already refreshes the open
    // child panels, so they may be refreshed twice here.
    refreshActionStates();
    if (movedItemsWindowlet.isDialogVisible())
      movedItemsWindowlet.refresh();
    if (violationsWindowlet.isDialogVisible())
      violationsWindowlet.refresh();
    updateTitle();
  }

  void refreshActionStates() {

    // Example: with a runtime and no selected diagram, create is enabled and remove, up and down
    // are disabled; selecting the top diagram enables remove and, if canMove allows it, down but
    // not up.
    for (int i = 0; i < actions.length; i++) {

      if (diagramHelper.runtime == null)

        actions[i].getAction().setEnabled(false);

      else if (actions[i] == removeAction)

        actions[i].getAction().setEnabled(diagramHelper.getSelectedEntry() != null);

      else if (actions[i] == moveUpAction || actions[i] == moveDownAction) {

        //get the selected layer
        LayerRuntime layer = diagramHelper.getSelectedEntry();

        // The boolean passed to canMove is true for the up action and false for the down action,
        // matching how MoveModelOp is built in those actions.
        if (layer != null && diagramHelper.runtime.canMove(layer, actions[i] == moveUpAction))
          actions[i].getAction().setEnabled(true);
        else
          actions[i].getAction().setEnabled(false);

      } else
        actions[i].getAction().setEnabled(true);

    }

    // These fields are null during the constructor's own call to this method.
    if (movedItemsWindowlet != null)
      if (movedItemsWindowlet.isDialogVisible())
        movedItemsWindowlet.refresh();

    if (violationsWindowlet != null)
      if (violationsWindowlet.isDialogVisible())
        violationsWindowlet.refresh();

  }


  // =============== Start of helper classes ===================

  /**
   * Allows the package access to some protected methods of baseclass.
   */
  class SelectorTable extends DependencyTable {

    public SelectorTable(boolean isDraggable) {
      super(isDraggable);
    }

    /**
     * Every selection change, whether from the mouse, the keyboard or code, goes through
     * changeSelectionInternal to DependencyTable's implementation.
     */
    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
      changeSelectionInternal(rowIndex, columnIndex, toggle, extend);
    }

    /**
     * Gives code in this package a direct route to the superclass selection change.
     */
    public void changeSelectionInternal(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
      super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }

  }

  // ============ Base class for handling actions in this windowlet ================

  /**
   * Base class to handle the Actions of this Windowlet
   */
  private abstract class DiagramAction extends BoundAction {

    /**
     * Subclasses implement perform; execute, run by the bound action, calls it with the row
     * selector's runtime only when one exists and otherwise just logs.
     */
    DiagramAction(ActionDescriptor descriptor) {
      super(descriptor);
    }

    /**
     * Runs the action against the current runtime, if there is one.
     */
    @Override
    public final void execute(Action action) {

      //run the action
      if (diagramHelper.runtime != null)
        perform(diagramHelper.runtime);
      else
        HeadwayLogger.info("CreateDiagramHandler cannot run because the runtime is null (so button should be disabled)");

    }

    /**
     * Abstract -- implemented by subclasses
     */
    abstract void perform(MutableRuntime p);

    /**
     * Convenience method. Creates a dialog for reporting errors to the user. The title of the
     * dialog is the name of the action that runs
     */
    PanelDialog reportError() {
      // The dialog title is the action's display name, so errors name the action that failed.
      return new PanelDialog(getAction().getName(), browserContext.getUi().getFrame());
    }

    /**
     * Called when the runtime is cleared. Disables the action by default
     */
    void reset() {
      // Guards against an action that has no Swing action yet.
      if (getAction() != null)
        getAction().setEnabled(false);
    }

  }


  // ============ Handler classes for toolbar elements ===================

  /**
   * Bring up a wizard to create a new diagram
   */
  private class CreateDiagramAction extends DiagramAction {

    private DiagramScopePanel diagramWizard;

    private NewDiagramPanel diagramTemplates;

    /**
     * Only constructor
     */
    CreateDiagramAction() {
      super(browserContext.getUi().getActionFactory().createDescriptor("Create new architecture diagram", "diagram-new.gif"));
    }

    /**
     * Perform the creation
     */
    @Override
    void perform(MutableRuntime runtime) {

      //use wizard to create a new empty Breakout
      if (diagramTemplates == null)
        diagramTemplates = new NewDiagramPanel(browserContext);

      // Both wizard panels are built on first use and then reused; reset disposes only the scope
      // panel, so the template panel outlives model changes.
      if (diagramWizard == null)
        diagramWizard = new DiagramScopePanel(browserContext, browser.getNavigator());

      //------ do it in background thread
      final NewDiagramDialog dialog = new NewDiagramDialog(browserContext.getUi().getFrame());
      dialog.setTitle("Create new diagram");

      // The Breakout is the wizard's data object: the panels fill it, and buildGrid later turns it
      // into a grid for the runtime.
      final Breakout breakout = new Breakout(browserContext.getModelSettings()); //our default structure
      dialog.setWizardData(breakout);

      // Nothing is created when the wizard is cancelled.
      if (!dialog.showAndCheckCancelled()) {

        //create the diagram as a thread task
        new ThreadTask() {

          @Override
          protected void runTask() {

            try {

              // Building the grid runs on the background thread; only the model change itself is
              // handed back to the Swing thread.
              final Grid grid = breakout.buildGrid(runtime);
              // The CreateModelOp is executed on the event thread, after the background task has
              // moved on to its finally block.
              SwingUtilities.invokeLater(new ThreadTask() {
                @Override
                protected void runTask() {
                  //actually do the creation
                  CreateModelOp createOp = new CreateModelOp(runtime, grid);
                  runtime.execute(createOp);
                }
              });


            } catch (final Exception ex) {
              // Failures while building the grid are also reported on the event thread, in a
              // dialog titled after this action.
              SwingUtilities.invokeLater(new ThreadTask() {
                @Override
                protected void runTask() {
                  CreateDiagramAction.this.reportError().showException("An unexpected error occurred during diagram creation", ex);
                }
              });
            } finally {
              // Runs on the background thread whether building the grid succeeded or failed.
              dialog.finish();
            }

          }

        }.start();

      }

    }

    @Override
    void reset() {
      super.reset();
      // Disposing and clearing the scope panel forces perform to build a new one against the next
      // model.
      if (diagramWizard != null)
        diagramWizard.dispose();
      diagramWizard = null;
    }

    private class NewDiagramDialog extends WizardDialog {

      public NewDiagramDialog(Component component) {
        super(component);
        setTitle("Create new diagram");
        setMargins(0, 30);
      }

      /* (non-Javadoc)
       * @see com.miretra.widgets.wizard.WizardDialog#createFirstPanel()
       */
      @Override
      protected WizardPanel createFirstPanel() {
        return diagramTemplates;
      }

      /* (non-Javadoc)
       * @see com.miretra.widgets.wizard.WizardDialog#getNextPanel()
       */
      @Override
      protected WizardPanel getNextPanel() {
        // Two steps at most: templates first, then the scope panel unless the empty diagram
        // template was chosen; after the scope panel there is no further step.
        if (getCurrentPanel() == diagramTemplates)
          return diagramTemplates.isEmptyDiagramSelected() ? null : diagramWizard;
        else
          return null;
      }

      /* (non-Javadoc)
       * @see com.miretra.widgets.wizard.WizardDialog#isFinalStep()
       */
      @Override
      protected boolean isFinalStep() {
        return getNextPanel() != null;
      }

    }

  }

  /**
   * Remove the selected diagram
   */
  private class RemoveDiagramAction extends DiagramAction {

    /**
     * Only constructor
     */
    RemoveDiagramAction() {
      super(browserContext.getUi().getActionFactory().createDescriptor("Remove diagram", "diagram-delete.gif"));
    }

    @Override
    void perform(MutableRuntime runtime) {

      //obtain currently selection layer
      Grid grid = diagramHelper.getSelectedEntry();

      // With no selected diagram nothing is asked and the call is only logged.
      if (grid != null) {

        PanelDialog pd = new PanelDialog("Remove diagram", browserContext.getUi().getFrame());

        // The edit runs only after the user confirms a prompt naming the diagram; it is executed
        // as a RefreshModelOp on the selected grid.
        if (pd.confirm("Remove diagram '" + grid.getName() + "'"))
          runtime.execute(new RefreshModelOp(grid));

      } else
        HeadwayLogger.info("[DiagramSelectorWindowlet] Call to remove diagram but none selected");

    }

  }

  /**
   * Move the selected diagram up
   */
  private class MoveUpAction extends DiagramAction {

    /**
     * Only constructor
     */
    MoveUpAction() {
      super(browserContext.getUi().getActionFactory().createDescriptor("Move diagram up", "up.gif"));
    }

    @Override
    void perform(MutableRuntime runtime) {
      LayerRuntime layer = diagramHelper.getSelectedEntry();
      if (layer != null) {
        // canMove is checked again here because the Delete key and stale button states can reach
        // perform without going through refreshActionStates.
        if (runtime.canMove(layer, true)) {
          runtime.execute(new MoveModelOp(runtime, layer, true));
        }
      } else
        HeadwayLogger.info("[DiagramSelectorWindowlet] Call to move diagram but none selected");
    }

  }

  /**
   * Move the selected diagram down
   */
  private class MoveDownAction extends DiagramAction {

    /**
     * Only constructor
     */
    MoveDownAction() {
      super(browserContext.getUi().getActionFactory().createDescriptor("Move diagram down", "down.gif"));
    }

    @Override
    void perform(MutableRuntime rt) {
      LayerRuntime layer = diagramHelper.getSelectedEntry();
      if (layer != null) {
        // Same check as the up action, with false selecting the downward direction.
        if (rt.canMove(layer, false)) {
          rt.execute(new MoveModelOp(rt, layer, false));
        }
      } else
        HeadwayLogger.info("[DiagramSelectorWindowlet] Call to move diagram but none selected");
    }

  }


  // ========== Handler class for selection events on the table ================

  private class SelectorMouseHandler extends MouseInputAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
      // Each mouse press asks the row selector to pick up the table's new selection.
      diagramHelper.onSelectionChanged();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

  }

  class PopupMenuPopulator implements PopupMenuContributor {

    public void addCopyItems(JPopupMenu popup, InteractionEvent ev) {

      LayerRuntime currentLayer = diagramHelper.getSelectedEntry();

      if (currentLayer != null) {

        JMenu copyMenu = new JMenu("Copy contents to ... ");
        popup.add(copyMenu);

        // Lists every diagram in the runtime except the selected one; with a single diagram the
        // submenu is added but stays empty.
        for (int i = 0; i < diagramHelper.runtime.getDiagramCount(); i++) {

          LayerRuntime layer = (LayerRuntime) diagramHelper.runtime.getDiagram(i);

          // Comparison is by identity, so only the selected diagram object itself is left out.
          if (layer != currentLayer)
            copyMenu.add(new CopyContentsAction(currentLayer, layer).getAction());
        }
      }

    }

  }

  private class CopyContentsAction extends DiagramAction {

    private final LayerRuntime sourceDiagram, targetDiagram;

    CopyContentsAction(LayerRuntime currentLayer, LayerRuntime runtime) {
      // The constructor's second argument is the target diagram, and the menu item is labelled
      // with its name.
      super(browserContext.getUi().getActionFactory().createDescriptor(runtime.getName(), null));
      this.sourceDiagram = currentLayer;
      this.targetDiagram = runtime;
    }

    @Override
    void perform(MutableRuntime rt) {
      // The edit target is built on the row selector's runtime and pointed at the source diagram
      // by name before initialize prepares it.
      EditTarget et = new EditTarget(diagramHelper.runtime, null);
      et.setTarget(sourceDiagram.getName());
      et.initialize();

      LinkCellAction linkOp = new LinkCellAction(et, targetDiagram, sourceDiagram);

      // The link is executed through the source diagram's own editor, and only when LinkCellAction
      // reports itself valid.
      if (linkOp != null && linkOp.isValid())
        sourceDiagram.getEditor().execute(linkOp);

    }

  } // end of CopyContentsAction

  private class ExportAction extends DiagramAction {

    ExportAction() {
      super(browserContext.getUi().getActionFactory().createDescriptor("Export...", null));
    }

    @Override
    void perform(MutableRuntime rt) {

      // Save mode is set every time because the import action shares this chooser and switches it
      // to open mode.
      fileChooser.setSaveMode(true);

      File file = fileChooser.chooseSaveFile(browserContext.getUi().getFrame(), "Export diagrams to XML");

      if (file != null) {
        FileOutputStream fos = null;
        try {
          // The stream is opened before the XML is built, so a failure in toXml still leaves the
          // chosen file created or truncated.
          fos = new FileOutputStream(file);

          // The product's version string is passed into the exported XML along with the zero
          // argument.
          Element model = rt.toXml(0,
              browserContext.getUi().getProduct().getVersion().toString());

          Document doc = new Document(model);
          XmlUtils.OUTPUTTER.output(doc, fos);

        } catch (Exception ex) {
          reportError().showException("Error exporting architecture", ex);

        } finally {
          // fos is still null if the file could not be opened, which is why the close is quiet and
          // done in finally.
          StreamUtil.closeQuietly(fos);
        }

      }

    }

  } // end of ExportAction

  private class ImportAction extends DiagramAction {

    ImportAction() {
      super(browserContext.getUi().getActionFactory().createDescriptor("Import...", null));
    }

    @Override
    void perform(MutableRuntime rt) {
      // Open mode undoes the save mode that the export action may have left on the shared chooser.
      fileChooser.setSaveMode(false);

      File file = fileChooser.chooseFile(browserContext.getUi().getFrame(), "Import diagrams from XML");

      if (file != null) {
        FileInputStream fis = null;
        try {

          fis = new FileInputStream(file);

          SAXBuilder sb = new SAXBuilder();
          // do not resolve external entities or DTDs from imported files
          sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
          sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

          Document doc = sb.build(fis);

          // The reload is built on the architecture's runtime with the file's root element, then
          // executed on the runtime handed to perform.
          ReloadModelAction imp =
              new ReloadModelAction(browserContext.getArchitecture().getRuntime(), doc.getRootElement());

          rt.execute(imp);

        } catch (Exception ex) {
          reportError().showException("An error occurred importing the architecture", ex);
        } finally {
          StreamUtil.closeQuietly(fis);
        }

      }

    }
  }  // end of ImportAction

  private class ShowMovedItemsAction extends DiagramAction {

    ShowMovedItemsAction() {
      super(browserContext.getUi().getActionFactory().createDescriptor("Show moved items", null));
    }

    @Override
    void perform(MutableRuntime rt) {

      // Toggles the panel; the visibility listener set up in the constructor then updates the menu
      // check box.
      if (movedItemsWindowlet.isDialogVisible())
        movedItemsWindowlet.hideDialog();

      else
        movedItemsWindowlet.showInDialog(browser.getHost().getUi().getFrame());


    }
  }  // end of ShowMovedItemsAction

  private class ShowViolationsAction extends DiagramAction {

    ShowViolationsAction() {
      super(browserContext.getUi().getActionFactory().createDescriptor("Show violations", null));
    }

    @Override
    void perform(MutableRuntime rt) {

      // Same toggle for the violations panel, which is opened with showDialog.
      if (violationsWindowlet.isDialogVisible())
        violationsWindowlet.hideDialog();

      else
        violationsWindowlet.showDialog(browser.getHost().getUi().getFrame());

    }

  }  // end of ShowViolationsAction


}

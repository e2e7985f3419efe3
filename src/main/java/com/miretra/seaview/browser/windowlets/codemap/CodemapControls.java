/*
 * Builds the codemap viewer's toolbar and graph menu, and sends their actions back to the owning
 * windowlet. The constructor fills the toolbar from left to right: the undo and edit buttons, the
 * filter toggle, the dependencies drop-down, the group-orphans toggle, the auto-group and
 * composition drop-downs, the architecture, export and child-graph buttons, and the filter
 * shortcut buttons. It then adds check-box items to the menu. Each drop-down entry is an
 * ActionProxy whose target is an inner action holding one setting, such as a dependency mode, a
 * Partitioner or a Composition; when it fires, it passes that setting to the windowlet or the map
 * widget.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.model.DefaultKey;
import com.miretra.foundation.hierarchy.composition.Composition;
import com.miretra.foundation.hierarchy.composition.ContainmentKey;
import com.miretra.foundation.hierarchy.composition.DefaultComposition;
import com.miretra.foundation.hierarchy.filters.ContainerFilter;
import com.miretra.foundation.hierarchy.filters.LeafFilter;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.partitioning.ClusterPartitioner;
import com.miretra.foundation.partitioning.NoPartitioner;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.TagPartitioner;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.ExportAction;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.pages.SimpleDiagramIconFactory;
import com.miretra.widgets.actions.ActionProxy;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.ButtonFactory;
import com.miretra.widgets.actions.DropDownButton;
import com.miretra.widgets.actions.NullTarget;
import com.miretra.widgets.actions.ToolButton;
import com.miretra.widgets.clipboard.ImageExporter;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class CodemapControls {

  /**
   * The viewer these controls drive; the inner actions call its doUndoSlicing, doUndoPartitioning
   * and doUndoComposition methods and use its mapWidget.
   */
  private final CodemapDiagramViewerWindowlet windowlet;

  /**
   * Supplies the GUI factories, the action registry, the profile, the layering runtime and the LSM
   * model used throughout this class.
   */
  protected final ApplicationContext browser;
  /**
   * The windowlet's toolbar; the constructor appends each component to it in order, so call order
   * sets the on-screen order.
   */
  protected final JToolBar toolBar;

  /**
   * Menu check boxes built at the end of the constructor from the windowlet's GUI action proxies;
   * setControlsEnabled enables them and syncSelection sets their checked state from a diagram.
   */
  final JCheckBoxMenuItem dependenciesNoneItem;
  final JCheckBoxMenuItem allDependenciesItem;

  final JCheckBoxMenuItem undoItem;
  final JCheckBoxMenuItem groupOrphansItem;
  final JCheckBoxMenuItem overviewItem;

  /**
   * GroupOrphansAction reads this toggle's selected state when it fires, so the button's state
   * after the click decides whether slicing is turned on or off.
   */
  final AbstractButton groupOrphansButton;

  final AbstractButton filterButton;

  final DropDownButton autoGroupButton;
  final DropDownButton compositionButton;

  final DropDownButton dependenciesButton;

  /** The auto-group drop-down; its selected value is the partitioner in use. */
  final DropDownButton partitionerButton;

  /** The orphan-grouping toggle, which switches slicing on and off. */
  final AbstractButton slicerButton;

  final ToolButton exportLsmButton;

  final ToolButton architectureButton;
  final ToolButton childGraphButton;
  
  /**
   * Kept as fields, unlike the other auto-group proxies, so these two entries can be passed to
   * setPartitionSelected from outside the constructor.
   */
  final ActionProxy tanglesAndClustersItem;
  final ActionProxy tanglesItem;

  /**
   * Index 0 is the default composition, and CompositionAction compares against this exact instance
   * with ==. Each index matches the row of the profile's breakout strings used for its menu entry.
   */
  final Composition compositionActions[] = {

      new DefaultComposition(),

      new Composition(new ContainerFilter(), new ContainmentKey(), true),

      new Composition(new LeafFilter(), new DefaultKey(false), true)};

  /**
   * Turns the different buttons etc. on / off.
   *
   * @param b whether the controls are enabled
   */
  public void setControlsEnabled(boolean b) {

    dependenciesNoneItem.setEnabled(b);
    allDependenciesItem.setEnabled(b);

    undoItem.setEnabled(b);
    groupOrphansButton.setEnabled(b);

    filterButton.setEnabled(b);

    dependenciesButton.setEnabled(b);

    compositionButton.setEnabled(b);
    autoGroupButton.setEnabled(b);

    exportLsmButton.setEnabled(b);

    childGraphButton.setEnabled(b);    
    
    //architecture only in the presence of an architecture extension
    architectureButton.setEnabled(b && browser.getApplication().getExtension("arch") != null);

  }

  /**
   * Selects the features in the button bar and on the menu, based on the settings
   * object passed in.
   *
   * @param diagram where to get the settings from
   */
  public void syncSelection(SimpleDiagramIconFactory diagram) {

    // Only the selected state is copied here; the enabled state stays as setControlsEnabled left
    // it.
    filterButton.setSelected(diagram.isFiltering());

    dependenciesNoneItem.setSelected(diagram.isShowingNoDependencies());

    allDependenciesItem.setSelected(diagram.isShowingAllDependencies());

    undoItem.setSelected(diagram.isUndoEnabled());
    groupOrphansItem.setSelected(diagram.isGroupingOrphans());

    overviewItem.setSelected(diagram.isShowingOverview());

  }

  /**
   * Constructor for CodemapControls.
   */
  public CodemapControls(CodemapDiagramViewerWindowlet windowlet, JMenu graphMenu) {

    // browser and toolBar must be assigned before addUndoButtons runs, because it reads both to
    // build and place its buttons.
    this.browser = windowlet.getApplicationContext();
    this.toolBar = windowlet.getToolBar();

    this.windowlet = windowlet;

    // Runs first so the undo, redo, delete and paste buttons sit at the left end of the toolbar.
    addUndoButtons();

    filterButton = browser.getGui().getButtonFactory().
        createToggleButton(windowlet.getGuiActions().filterAction.getProxy());
    filterButton.setMargin(new Insets(1, 1, 1, 1));
    toolBar.add(filterButton);

    // The dependencies drop-down starts with the hide action as its face; each entry added below
    // carries its own DependencyAction with a fixed mode.
    final ActionProxy dni = browser.getGui().getActionFactory().createProxy(
        "Hide dependencies",
        "dependencies-none.gif",
        "Don't show any dependencies");
    // Mode 0 is the hide mode; DependencyAction never makes a mode-0 proxy the current action, and
    // this proxy is already the action the button is built with.
    dni.setTarget(new DependencyAction(dni, 0));

    dependenciesButton = new DropDownButton(dni, "Show dependencies...");
    dependenciesButton.setMargin(new Insets(1, 1, 1, 1));
    toolBar.add(dependenciesButton);

    final ActionProxy selectedItem = browser.getGui().getActionFactory().createProxy(
        "Show dependencies on selected",
        "on-selected.gif",
        "Show only dependencies on/by selected items");
    // Entries are added in menu order, so the modes appear as 2, 3, 1 rather than in numeric
    // order.
    selectedItem.setTarget(new DependencyAction(selectedItem, 2));
    dependenciesButton.addItem(selectedItem);

    final ActionProxy apsi = browser.getGui().getActionFactory().createProxy(
        "Show dependencies between selected",
        "between-selected.gif",
        "Show only dependencies between selected items");
    apsi.setTarget(new DependencyAction(apsi, 3));
    dependenciesButton.addItem(apsi);

    final ActionProxy ad = browser.getGui().getActionFactory().createProxy(
        "Show all dependencies",
        "all-dependencies.gif",
        "Show all dependencies");
    ad.setTarget(new DependencyAction(ad, 1));
    dependenciesButton.addItem(ad);

    toolBar.addSeparator();

    // The same toggle is also stored as slicerButton; both fields refer to one component.
    groupOrphansButton = browser.getGui().getButtonFactory().
        createToggleButton(new GroupOrphansAction().getProxy());
    groupOrphansButton.setMargin(new Insets(1, 1, 1, 1));
    toolBar.add(groupOrphansButton);
    slicerButton = groupOrphansButton;

    // No grouping is the face of the auto-group drop-down; its AutoGroupAction applies
    // NoPartitioner directly and skips the select step the other entries go through.
    final ActionProxy nop = browser.getGui().getActionFactory().createProxy(
    "No grouping", "groupTaggedPlus.gif", "No grouping");
    nop.setTarget(new AutoGroupAction(nop, new NoPartitioner()));
    autoGroupButton = new DropDownButton(nop, "Select auto-group...");
    autoGroupButton.setMargin(new Insets(1, 1, 1, 1));
    toolBar.add(autoGroupButton);
    partitionerButton = autoGroupButton;
    
    // The three ClusterPartitioner entries differ only in their constructor flags; the labels
    // state whether each produces tangles, cohesive clusters or both.
    tanglesAndClustersItem = browser.getGui().getActionFactory().createProxy(
        "Tangles and cohesive clusters", 
        "groupClustersTangles.gif",
        "Auto-group both cohesive clusters and tangled items");
    tanglesAndClustersItem.setTarget(new AutoGroupAction(tanglesAndClustersItem, new ClusterPartitioner()));
    autoGroupButton.addItem(tanglesAndClustersItem);
    
    tanglesItem = browser.getGui().getActionFactory().createProxy(
        "Tangles", 
        "groupTangles.gif",
        "Auto-group tangled items");
    tanglesItem.setTarget(new AutoGroupAction(tanglesItem, new ClusterPartitioner(false)));
    autoGroupButton.addItem(tanglesItem);
    
    final ActionProxy ci = browser.getGui().getActionFactory().createProxy(
        "Cohesive clusters", 
        "groupClusters.gif",
        "Auto-group cohesive clusters (only kicks in when there are many items at a single scope)");
    ci.setTarget(new AutoGroupAction(ci, new ClusterPartitioner(true, false)));
    autoGroupButton.addItem(ci);
    
    // Per the labels, TagPartitioner(true) groups only tagged items, and TagPartitioner(false)
    // also takes the enclosed untagged items.
    final ActionProxy tgd = browser.getGui().getActionFactory().createProxy(
        "Tagged items", 
        "groupTagged.gif",
        "Auto-group tagged items");
    tgd.setTarget(new AutoGroupAction(tgd, new TagPartitioner(true)));
    autoGroupButton.addItem(tgd);

    final ActionProxy tgdu = browser.getGui().getActionFactory().createProxy(
        "Tagged items plus any enclosed untagged items", 
        "groupTaggedPlus.gif",
        "Auto-group tagged items plus any enclosed untagged items");
    tgdu.setTarget(new AutoGroupAction(tgdu, new TagPartitioner(false)));
    autoGroupButton.addItem(tgdu);

    // Each row gives a proxy's name, icon and tooltip, and rows 0 to 2 are read. The profile must
    // return at least three rows of at least three strings, or an ArrayIndexOutOfBoundsException
    // ends construction.
    String[][] compositionBreakouts = browser.getApplication().getProfile().getCompositionBreakoutStrings();

    final ActionProxy cmp0 = browser.getGui().getActionFactory().createProxy(
        compositionBreakouts[0][0],
        compositionBreakouts[0][1],
        compositionBreakouts[0][2]);
    cmp0.setTarget(new CompositionAction(cmp0, compositionActions[0]));
    compositionButton = new DropDownButton(cmp0, "Select composition...");
    compositionButton.setMargin(new Insets(1, 1, 1, 1));
    toolBar.add(compositionButton);

    // Row 2 is added before row 1, so the menu lists the leaf composition ahead of the container
    // composition.
    final ActionProxy cmp2 = browser.getGui().getActionFactory().createProxy(
        compositionBreakouts[2][0],
        compositionBreakouts[2][1],
        compositionBreakouts[2][2]);
    cmp2.setTarget(new CompositionAction(cmp2, compositionActions[2]));
    compositionButton.addItem(cmp2);

    final ActionProxy cmp1 = browser.getGui().getActionFactory().createProxy(
        compositionBreakouts[1][0],
        compositionBreakouts[1][1],
        compositionBreakouts[1][2]);
    cmp1.setTarget(new CompositionAction(cmp1, compositionActions[1]));
    compositionButton.addItem(cmp1);

    toolBar.addSeparator();

    // Open in Architecture Diagram
    CreateArchitectureAction aa = new CreateArchitectureAction();
    // Made with a plain button rather than a toolbar button, like the two that follow, and given
    // the same 1-2-1-2 empty border.
    architectureButton = browser.getGui().getButtonFactory().createButton(aa.getProxy());
    architectureButton.setBorder(new EmptyBorder(createBorderInsets()));
    toolBar.add(architectureButton);

    // The export action gets the windowlet's map widget, both for its image exporter and for the
    // diagram title used as the file name.
    ExportLsmAction ela = new ExportLsmAction(browser,
                                              windowlet.mapWidget);
    exportLsmButton = browser.getGui().getButtonFactory().createToolBarButton(ela.getAction());
    exportLsmButton.setBorder(new EmptyBorder(createBorderInsets()));
    toolBar.add(exportLsmButton);

    // The child-graph action is looked up by key in the application's registry instead of being
    // built here.
    childGraphButton = browser.getGui().getButtonFactory().createToolBarButton(
        browser.getApplication().getActionRegistry().getAction("codemap-show-child-graph"));
    childGraphButton.setBorder(new EmptyBorder(createBorderInsets()));
    toolBar.add(childGraphButton);

    //add menu items to the menu

    dependenciesNoneItem = new JCheckBoxMenuItem(
        windowlet.getGuiActions().dependenciesNoneAction.getProxy());
    graphMenu.add(dependenciesNoneItem);

    allDependenciesItem = new JCheckBoxMenuItem(
        windowlet.getGuiActions().allDependenciesAction.getProxy());

    graphMenu.add(allDependenciesItem);
    undoItem = new JCheckBoxMenuItem(
        windowlet.getGuiActions().undoAction.getProxy());
    graphMenu.add(undoItem);

    groupOrphansItem = new JCheckBoxMenuItem(windowlet.getGuiActions().groupOrphansAction.getProxy());
    graphMenu.add(groupOrphansItem);

    // These two items belong to the windowlet and are added as they are, so setControlsEnabled and
    // syncSelection do not track them.
    graphMenu.add(windowlet.getShowOverviewItem());

    graphMenu.add(windowlet.getShowExclamationItem());

    overviewItem = new JCheckBoxMenuItem(windowlet.getGuiActions().overviewAction.getProxy());
    graphMenu.add(overviewItem);

    //add filter buttons

    addFilterButtons();

  }

  /**
   * Gives each toolbar component 1 pixel of empty space above and below and 2 pixels to the left
   * and right.
   */
  private Insets createBorderInsets() {
    return new Insets(1, 2, 1, 2);
  }

  private void addFilterButtons() {

    // Separators and buttons go into one list so the loop below can give each the same border and
    // add them in order.
    ArrayList<Object> compArray = new ArrayList<>();

    ButtonFactory bf = browser.getGui().getButtonFactory();
    ActionRegistry reg = (ActionRegistry) browser.getApplication().getActionRegistry();

    compArray.add(new JToolBar.Separator(null));
    compArray.add(bf.createShortcutButton(reg.getAction("filter-in"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    compArray.add(bf.createShortcutButton(reg.getAction("filter-out"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    compArray.add(bf.createShortcutButton(reg.getAction("filter-in-tagged"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    compArray.add(bf.createShortcutButton(reg.getAction("filter-out-tagged"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    compArray.add(bf.createShortcutButton(reg.getAction("unfilter-contents"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    compArray.add(bf.createShortcutButton(reg.getAction("unfilter-all"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_U,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    compArray.add(bf.createShortcutButton(reg.getAction("filter-to-previous"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    compArray.add(bf.createShortcutButton(reg.getAction("filter-to-next"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    compArray.add(new JToolBar.Separator(null));

    // Every entry is cast to JComponent and then to Component, so anything put in the list must be
    // both, or a ClassCastException stops the loop.
    for (int i = 0; i < compArray.size(); i++) {
      ((JComponent) compArray.get(i)).setBorder(
          new EmptyBorder(createBorderInsets()));
      toolBar.add( (Component) compArray.get(i));
    }

  }

  /**
   * Builds the undo/redo and delete/paste shortcut buttons, each group framed by separators, the
   * same way addFilterButtons builds the filter buttons.
   */
  private void addUndoButtons() {

    ArrayList<Object> compArray = new ArrayList<>();

    ButtonFactory bf = browser.getGui().getButtonFactory();
    ActionRegistry reg = (ActionRegistry) browser.getApplication().getActionRegistry();

    // Add Undo/Redo buttons
    compArray.add(new JToolBar.Separator(null));
    // Undo and redo use the modifier plus Z and Y; delete and paste below use X and V.
    compArray.add(bf.createShortcutButton(reg.getAction("codemap-undo"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    compArray.add(bf.createShortcutButton(reg.getAction("codemap-redo"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Y,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));

    // Add Delete/Paste buttons
    compArray.add(new JToolBar.Separator(null));
    compArray.add(bf.createShortcutButton(reg.getAction("codemap-delete"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    compArray.add(bf.createShortcutButton(reg.getAction("codemap-paste"),
                       KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));

    compArray.add(new JToolBar.Separator(null));

    for (int i = 0; i < compArray.size(); i++) {
      ((JComponent) compArray.get(i)).setBorder(
          new EmptyBorder(createBorderInsets()));
      toolBar.add( (Component) compArray.get(i));
    }
  }

  /**
   * Makes proxy the auto-group button's current action when selected is true, or removes it
   * otherwise, then makes sure a toggle-mode button shows as selected.
   */
  public void setPartitionSelected(ActionProxy proxy, boolean selected) {
    if (selected) {
      autoGroupButton.setCurrentAction((Action) proxy);

    }
    else {
      autoGroupButton.unsetCurrentAction(proxy);
    }

    // select the button without triggering the proxy's target
    if (autoGroupButton.toggleMode && !autoGroupButton.isSelected()) {
      ActionTarget s = proxy.getTarget();
      proxy.setTarget(NullTarget.getInstance());
      autoGroupButton.setSelected(true);
      // Puts the real target back so later clicks on the entry still run its action.
      proxy.setTarget(s);
    }
  }

  public class GroupOrphansAction
      extends BaseAction {

    public GroupOrphansAction() {
      super(browser.getGui().getActionFactory().createProxy("Group orphans and orphan groups",
                                "groupOrphans.gif", "Auto-group orphans and orphan groups (disconnected groups of items)"));
    }

    @Override
    public void perform(Action action) {
      // Passes the toggle's state after the click to doUndoSlicing, so this one action both
      // switches slicing on and switches it off.
      windowlet.doUndoSlicing(groupOrphansButton.isSelected());
    }
  }

  /**
   * Applies one Partitioner when its drop-down entry is chosen.
   */
  public class AutoGroupAction
      extends BaseAction {

    private final Partitioner partition;

    public AutoGroupAction(ActionProxy t, Partitioner partition) {
      super(t);
      this.partition = partition;
    }

    @Override
    public void perform(Action action) {
      // NoPartitioner is applied at once and is never passed to setPartitionSelected.
      if (partition instanceof NoPartitioner) {
        windowlet.doUndoPartitioning(partition);
      }
      else {
        // Other partitioners first become the current action and are applied only if the button is
        // then selected, which setPartitionSelected ensures in toggle mode.
        CodemapControls.this.setPartitionSelected(getProxy(), true);
        if (autoGroupButton.isSelected()) {
          windowlet.doUndoPartitioning(partition);
        }
      }
    }

    /**
     * Exposes the held Partitioner so code holding the proxy can tell which grouping an entry
     * stands for.
     */
    @Override
    public Object getUserObject() {
      return partition;
    }
  }

  private class DependencyAction
      extends BaseAction {
    private final int mode;

    public DependencyAction(ActionProxy t, int mode) {
      super(t);
      this.mode = mode;
    }

    @Override
    public void perform(Action action) {
      // The mode goes to the map widget's icon factory and the widget is repainted at once, so the
      // change shows without waiting for another event.
      CodemapControls.this.windowlet.mapWidget.getIconFactory().setDependencyMode(mode);
      CodemapControls.this.windowlet.mapWidget.repaint();
      
      // In toggle mode the button is selected while the target is swapped for NullTarget, so
      // setSelected cannot call perform again; this action is then restored as the target.
      if (dependenciesButton.toggleMode) {
        getProxy().setTarget(NullTarget.getInstance());
        dependenciesButton.setSelected(true);
        getProxy().setTarget(this);
      }

      // Mode 0 leaves the button's current action as it is; any other mode becomes the button's
      // face.
      if (mode != 0)
      {  
        CodemapControls.this.dependenciesButton.setCurrentAction((Action)getProxy());
      } 
    }

  }

  /**
   * Applies one Composition when its drop-down entry is chosen, following the same pattern as
   * AutoGroupAction.
   */
  private class CompositionAction
      extends BaseAction {
    private final Composition composition;

    public CompositionAction(ActionProxy t, Composition composition) {
      super(t);
      this.composition = composition;
    }

    @Override
    public void perform(Action action) {

      // An identity test against the array's first element: the default composition is applied
      // directly, without changing the button's current action or selection.
      if (composition == compositionActions[0]) {
        windowlet.doUndoComposition(composition);
      }
      else {
        // Other compositions become the current action, and the button is selected without firing
        // again; the composition is applied only if the button ends up selected.
        compositionButton.setCurrentAction( (Action) (getProxy()));
        if (compositionButton.toggleMode) {
          getProxy().setTarget(NullTarget.getInstance());
          compositionButton.setSelected(true);
          getProxy().setTarget(this);
        }
        if (compositionButton.isSelected()) {
          windowlet.doUndoComposition(composition);
        }
      }
    }

    @Override
    public Object getUserObject() {
      return composition;
    }

  }

  //begin embedded classes

  private class CreateArchitectureAction extends BaseAction {

    CreateArchitectureAction() {
      super(browser.getGui().getActionFactory().createProxy(
          "Create architecture diagram",
          "diagram-new.gif",
          "Create a new architecture diagram based on the displayed LSM")
      );
    }

    @Override
    public void perform(Action action) {

      // Builds a new architecture diagram from the LSM and adds it through the layering runtime.
      MutableRuntime runtime = browser.getLayering().getMutableRuntime();
      // Nothing happens when there is no mutable runtime or no LSM model.
      if (runtime == null || browser.getLsm().getModel() == null)
        return;

      try {
        // Processing on the LSM model is cancelled before the grid is generated from it.
        browser.getLsm().getModel().cancelProcessing();

        // The current model's display name is passed for both name arguments.
        Grid g = browser.getLsm().getModel().generateFromLsm(
            browser.getCurrentModel().getDisplayName(),
            browser.getCurrentModel().getDisplayName(),
            runtime, browser.getModelGraph());
        // The grid is wrapped in a CreateModelOp and executed through the runtime rather than
        // added to it directly.
        LayeringEntry en = new com.miretra.foundation.layering.edit.CreateModelOp(runtime, g);
        runtime.execute(en);

      }
      catch (Exception e) {
        // Any failure is printed to standard error and the action ends without further notice.
        e.printStackTrace();
      }

    }
  }

  /**
   * Export action for the codemap that offers both an image of the widget and the LSM as XML.
   */
  private class ExportLsmAction
      extends ExportAction {
    private CodemapWidget widget;

    ExportLsmAction(ApplicationContext context, CodemapWidget widget) {
      super(context, context.getApplication().getActionRegistry().getAction("codemap-export-lsm"));

      // imageSaver is inherited from ExportAction; registering both exporters here lets the user
      // pick image or XML output.
      imageSaver.addExporter(new ImageExporter(widget));

      imageSaver.addExporter(new XmlLsmExporter(context));
      this.widget = widget;

    }

    @Override
    public void execute(Action action) {

      // Without a widget or a diagram there is nothing to export, so super.execute is never
      // reached.
      if (widget == null || widget.getDiagram() == null)
        return;

      String title = widget.getDiagram().getName();

      this.imageSaver.setName("Export LSM");
      // A null diagram name leaves the saver's file name as it was.
      if (title != null) {
        this.imageSaver.setFileName(title);
      }

      super.execute(action);

    }
  }

}

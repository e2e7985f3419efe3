/*
 * Shows a dependency graph for whatever the browser navigates to, as a diagram or a matrix, and
 * falls back to a message view when there is nothing, or too much, to show. The constructor builds
 * the three views, the partitioner choices and the toolbar, and wires the shared ViewFlags session
 * and navigation emitter into them. Navigation and model updates produce a GraphRequest. A
 * GraphJob hands it to the workspace job manager as a GraphBuildJob, which checks the node limit,
 * gives the graph to the session and then switches views on the Swing event thread. currentView is
 * the view on screen and currentDiagramView the last visual one; save and restore persist that
 * choice and the size limits.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.analysis.GraphRequest;
import com.miretra.foundation.analysis.Partitioning;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.xbase.EmptyBaseException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.DecorationEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.common.GraphRequests;
import com.miretra.seaview.browser.common.NavigationEmitter;
import com.miretra.seaview.browser.common.GraphSelectionListener;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.listeners.GraphNavigationListener;
import com.miretra.seaview.browser.common.preview.PreviewPanel;
import com.miretra.seaview.browser.common.preview.PreviewUpdater;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.composition.CreateDiagramAction;
import com.miretra.seaview.browser.windowlets.composition.GraphExplorerWindowlet;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.state.Observable;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.thread.GuardedThread;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.action.ActionProvider;
import com.miretra.widgets.action.ButtonSelector;
import com.miretra.widgets.action.ChoiceGroup;
import com.miretra.widgets.action.ChoiceListener;
import com.miretra.widgets.buttons.SelectionListener;
import com.miretra.widgets.action.UiAction;
import com.miretra.widgets.graph.GraphComponent;
import com.miretra.widgets.graphs.GraphEvent;
import com.miretra.widgets.graph.GraphHost;
import com.miretra.widgets.graph.GraphHostListener;
import com.miretra.widgets.graph.HostEvent;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.graph.diagram.DiagramComponent;
import com.miretra.widgets.panels.SingleComponentPanel;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.jdom.Element;

public abstract class AbstractGraphWindowlet extends BaseWindowlet implements BrowserWindow, ChoiceListener, SelectionListener, Observable, PopupContributor, GraphProvider, GraphSource {

   /**
    * Holds the component of the current view; switchView swaps it.
    */
   protected final SingleComponentPanel contentPanel;

   /**
    * Partitioner choices; the selected index is saved under "partitioner" and the selected value
    * is read by getPartitionedGraph.
    */
   protected final ChoiceGroup partitionerMenu;

   protected final DiagramViewBase diagramView;

   protected final MessageView messageView;

   /** Passes navigations and selections made in the views to the windowlet's listeners. */
   protected final NavigationEmitter emitter = new NavigationEmitter();

   protected final MatrixWindowlet matrixView;

   protected final ActionProvider patternWindowlet;

   protected final GraphView[] views;

   protected final NodeLabelRenderer legendPanel;

   /**
    * Shared by the diagram view, the matrix view and the pattern action; it holds the graph host
    * and the graph being shown.
    */
   protected final ViewFlags graphSession;

   private final JMenu optionsMenu;

   /**
    * Maps each view toggle button to its view and reports the choice through itemSelected.
    */
   private final ButtonSelector viewSelector;

   /**
    * Every toolbar entry in order, with the options menu last; switchView enables all of them only
    * while a visual view is shown.
    */
   private final Component[] toolbarComponents;

   /**
    * The view on screen; getCurrentModel, getHiSelection and addPopupItems go through it.
    */
   private GraphView currentView;

   /**
    * Last visual view shown, kept while the message view is up so showGraph can return to it and
    * save can record it.
    */
   private VisualGraphView currentDiagramView;

   /**
    * Request behind the shown graph; null when there is none, GraphRequests.empty() when
    * navigation produced the empty request.
    */
   protected GraphRequest currentGraph;

   /**
    * Node limit checked by GraphBuildJob; restore replaces it with the stored value or with one
    * derived from the heap size.
    */
   private int maxModelNodes = 2400;

   /**
    * Order matters: the views need the session, legend and emitter, and the toolbar loop needs
    * every component built first; the initial view and the empty-model state are applied before
    * the session and emitter listeners are added.
    */
   public AbstractGraphWindowlet(Browser browser, Element state, String defaultTitle) {
      super(browser, state, true);
      this.graphSession = ViewFlags.forBrowser(browser);
      this.optionsMenu = createMenu("Options");
      this.legendPanel = new NodeLabelRenderer(this.context, !isLegendEnabled(), false);
      // messagePanel stays null when the subclass uses no preview panel, and DiagramView then
      // receives that null.
      PreviewPanel messagePanel = null;
      if (usesPreviewPanel()) {
         messagePanel = new PreviewPanel();
         messagePanel.setPreferredSize(new Dimension(12, 200));
         messagePanel.setBackground(Color.WHITE);
         new PreviewUpdater(browser, messagePanel);
      }

      this.diagramView = new DiagramView(this, browser, this.graphSession, defaultTitle, messagePanel, this.getDefaultPartitionCount(), this.legendPanel, this.emitter, this.usesPartitionLayout());
      this.diagramView.setOwner(this);
      this.matrixView = new MatrixWindowlet(this, browser, this.graphSession, this.legendPanel, this.emitter);
      this.messageView = new MessageView(this, browser);
      this.views = new GraphView[]{this.diagramView, this.matrixView, this.messageView};
      this.contentPanel = new SingleComponentPanel();
      this.partitionerMenu = new ChoiceGroup(this);
      // The auto-partition choice comes first, so the default index 0 used by restore selects it;
      // initPartitioner may append more choices after it.
      if (this.isPartitionable()) {
         this.partitionerMenu.addChoice(this.context.getUi().getActionFactory().createAction("Auto-partition", "magic.gif"), this.graphSession.getAutoPartitioner());
      }

      this.initPartitioner(this.context, this.partitionerMenu);
      this.viewSelector = new ButtonSelector(this);
      List components = new ArrayList();
      this.addToolbarItems(components);
      components.add(new JLabel("Show as "));
      components.add(this.addViewButton(this.viewSelector, this.diagramView, "Show diagram", "graph.gif", "Show graph as diagram"));
      components.add(this.addViewButton(this.viewSelector, this.matrixView, "Show matrix", "matrix.gif", "Show graph as matrix"));
      if (this.isPartitionable()) {
         components.add(new JSeparator());

         for(int s = 0; s < this.partitionerMenu.getChoiceCount(); ++s) {
            components.add(this.partitionerMenu.getChoiceComponent(s));
         }
      }

      // The pattern action exists only when the subclass allows patterns and the workspace has a
      // pattern provider; otherwise the final field is set to null.
      if (this.hasPatterns() && this.context.getWorkspace().getSettings().getPatternProvider() != null) {
         components.add(new JSeparator());
         this.patternWindowlet = new CreateDiagramAction(browser, this.graphSession, this.legendPanel);
         components.add(this.context.getUi().getWidgetFactory().createButton(this.patternWindowlet.getAction()));
      } else {
         this.patternWindowlet = null;
      }

      components.add(new JSeparator());
      UiAction action = this.context.getUi().getActionFactory().createAction("Copy to clipboard", "copy.gif");
      action.setHandler(new AbstractGraphWindowlet.CopyAction());
      components.add(this.context.getUi().getWidgetFactory().createButton(action));
      components.add(new JSeparator());
      components.add(this.createExportButton());
      components.add(new JSeparator());
      components.add(this.optionsMenu);
      this.toolbarComponents = new Component[components.size()];
      components.toArray(this.toolbarComponents);

      // the options menu (last entry) is not placed on the toolbar
      for(int i = 0; i < this.toolbarComponents.length - 1; ++i) {
         if (this.toolbarComponents[i] instanceof JSeparator) {
            this.toolBar.addSeparator();
         } else {
            this.toolBar.add(this.toolbarComponents[i]);
         }
      }

      this.viewSelector.select(this.diagramView);
      this.updateForModel((ModelGraph)null);
      this.updateViews();
      this.graphSession.addListener(new ModelListener());
      this.emitter.addListener(new GraphNavigationListener(browser, this));
      this.emitter.addListener(new GraphSelectionListener(browser, this));
      // right-clicks on the diagram and on the matrix show this windowlet's menu
      this.providers.addProvider(this);
      this.providers.install(((com.miretra.widgets.diagram.GraphView) this.diagramView.getGraphSelection()).getCanvas());
      this.providers.install(this.matrixView.getMatrixGrid());
   }

   /**
    * Hook for subclasses to put components at the start of the toolbar, before the "Show as"
    * label; any JSeparator in the list becomes a toolbar separator.
    */
   protected void addToolbarItems(List components) {
   }

   /**
    * Creates a toggle button, registers it with the selector so that pressing it selects the view,
    * and puts it on the toolbar; the returned button is also listed so switchView can enable or
    * disable it.
    */
   private AbstractButton addViewButton(ButtonSelector viewSelector, GraphView view, String label, String icon, String tooltip) {
      UiAction action = this.context.getUi().getActionFactory().createToggleAction(label, icon, tooltip);
      AbstractButton button = this.context.getUi().getWidgetFactory().createToggleButton(action);
      viewSelector.register(button, view);
      this.toolBar.add(button);
      return button;
   }

   /**
    * Hook for adding partitioner choices after the auto-partition one.
    */
   protected void initPartitioner(ApplicationContext app, ChoiceGroup partitionerMenu) {
   }

   /**
    * Handed to DiagramView when it is built.
    */
   protected int getDefaultPartitionCount() {
      return 1;
   }

   private AbstractButton createExportButton() {
      UiAction action = this.context.getUi().getActionFactory().createAction("Export...", "export.gif");
      action.setHandler(new AbstractGraphWindowlet.ExportAction());
      return this.context.getUi().getWidgetFactory().createButton(action);
   }

   protected abstract boolean isLegendEnabled();

   protected abstract boolean usesPreviewPanel();

   protected boolean usesPartitionLayout() {
      return true;
   }

   protected boolean isPartitionable() {
      return true;
   }

   protected boolean hasPatterns() {
      return true;
   }

   /**
    * Maps a navigation to a request: null means nothing to show (getEmptyMessage),
    * GraphRequests.empty() means a blank message, and any other request is built.
    */
   protected abstract GraphRequest getGraphFor(NavigationEvent event);

   protected void updateViews() {
   }

   /**
    * Only Partitioner instances pass through; any other partitioning, or null, is reported as
    * null.
    */
   protected void selectElement(Partitioning element) {
      this.onPartitionerSelected(element instanceof com.miretra.foundation.partition.Partitioner ? (com.miretra.foundation.partition.Partitioner)element : null);
   }

   /** Tells of the partitioner of the graph about to be shown; null when there is none. */
   protected void onPartitionerSelected(com.miretra.foundation.partition.Partitioner selector) {
   }

   /**
    * Called when the partitioner choice changes; pushes the new partitioning to the session's host
    * and does nothing while no host exists.
    */
   public void applySelection(ChoiceGroup partitionType) {
      GraphHost selection = this.graphSession.getHost();
      if (selection != null) {
         selection.setPartitioning(this.getPartitionedGraph());
      }

   }

   public Partitioning getPartitionedGraph() {
      return (Partitioning)this.partitionerMenu.getSelectedValue();
   }

   public final void itemSelected(Object object) {
      this.switchView((GraphView)object);
   }

   /**
    * Does nothing when the view is already current. The view is activated before its component is
    * installed, and the options menu is rebuilt from the new view each time. For example,
    * switching to the message view disables every toolbar entry, copy and export included.
    */
   private void switchView(GraphView newView) {
      if (this.currentView != newView) {
         this.currentView = newView;
         if (newView instanceof VisualGraphView) {
            this.currentDiagramView = (VisualGraphView)newView;
         }

         this.refreshTitle();
         boolean enable = newView instanceof VisualGraphView;

         for(int v = 0; v < this.toolbarComponents.length; ++v) {
            this.toolbarComponents[v].setEnabled(enable);
         }

         this.currentView.onActivated();
         this.contentPanel.setCurrentComponent(newView.getViewComponent());
         this.optionsMenu.removeAll();
         this.currentView.addViewMenuItems(this.optionsMenu);
         this.refresh();
      }
   }

   public final Component getContent() {
      return this.contentPanel;
   }

   public String getDefaultTitle() {
      return "Dependency graph";
   }

   public final HiNode getCurrentModel() {
      return this.currentView.getModel();
   }

   @Override
   public final HiSelection getHiSelection() {
      return this.currentView.getSelection();
   }

   @Override
   protected final void modelOpened(ModelGraph selectedFile) {
      for(int v = 0; v < this.views.length; ++v) {
         this.views[v].onModelOpened(selectedFile);
      }

      // the Piccolo diagram view draws with its own default style and has no painter to restyle
      if (this.diagramView.getGraphSelection() instanceof DiagramComponent)
         ((DiagramComponent)this.diagramView.getGraphSelection()).getPainter().setStyle(this.context.getUi().getDiagramStyle());
   }

   @Override
   protected void modelClosed(ModelGraph selectedFile) {
      this.currentGraph = null;
      this.graphSession.setGraph((Graph)null);

      for(int v = 0; v < this.views.length; ++v) {
         this.views[v].onModelClosed(selectedFile);
      }

      this.messageView.messagePane.setText((String)null);
      this.switchView(this.messageView);
      this.selectElement((Partitioning)null);
      this.refreshTitle();
      if (this.isLegendEnabled()) {
         this.legendPanel.setRoot(null);
      }

   }

   /**
    * Handled exactly like a close.
    */
   @Override
   protected final void modelReleased(ModelGraph selectedFile) {
      this.modelClosed(selectedFile);
   }

   @Override
   protected final void modelUpdated(ModelGraph selectedFile, DecorationEvent decoration) {
      super.modelUpdated(selectedFile, decoration);
      if (this.currentGraph != null) {
         int o;
         if (decoration.isDecorationOnly()) {
            if (decoration.affectsGraphStates() && this.graphSession.getHost() != null) {
               this.currentGraph.invalidate();
               Graph graph = this.currentGraph.buildGraph();

               try {
                  this.graphSession.getHost().recalculateStates(graph);
               } catch (Exception e) {
                  HeadwayLogger.info("[GraphWindowlet] Minor error recalculating graph states. Stack trace follows");
                  HeadwayLogger.logStackTrace(e);
               }
            }
         } else {
            if (!decoration.isModelChanged()) {
               HeadwayLogger.info("[GraphWindowlet] Unexpected decoration flag ");
            }

            this.currentGraph.invalidate();
            GraphJob job = new GraphJob(this.currentGraph);
            job.start();
         }

         for(o = 0; o < this.views.length; ++o) {
            this.views[o].onModelUpdated(selectedFile, decoration);
         }

      }
   }

   /**
    * Navigation from this windowlet's own views or from a GraphExplorerWindowlet is ignored, so
    * picking inside the graph does not replace it. A request equal to the current one changes
    * nothing. The empty request shows a blank message, null shows getEmptyMessage(), and any other
    * request updates title and legend and starts a GraphJob.
    */
   public void navigated(NavigationEvent state) {
      if (!(state.getSource() instanceof GraphView)) {
         if (!(state.getSource() instanceof GraphExplorerWindowlet)) {
            GraphRequest thisGraph = this.getGraphFor(state);
            if (thisGraph != null && !thisGraph.equals(this.currentGraph)) {
               this.currentGraph = thisGraph;
               // Compared by identity with the shared empty request.
               if (thisGraph == GraphRequests.empty()) {
                  this.setTitle(this.getDefaultTitle());
                  this.messageView.messagePane.setText("");
                  this.switchView(this.messageView);
               } else {
                  this.refreshTitle();
                  if (this.isLegendEnabled()) {
                     this.legendPanel.setRoot(thisGraph.getRootNode());
                  }

                  GraphJob graphJob = new GraphJob(thisGraph);
                  graphJob.start();
               }
            } else if (thisGraph == null) {
               this.currentGraph = null;
               this.setTitle(this.getDefaultTitle());
               this.messageView.messagePane.setText(this.getEmptyMessage());
               this.switchView(this.messageView);
            }

         }
      }
   }

   protected String getEmptyMessage() {
      return "";
   }

   /** Tells the views of the model now shown; with none (null) the message view gets the empty message. */
   protected void updateForModel(ModelGraph model) {
      for(int v = 0; v < this.views.length; ++v) {
         if (model != null) {
            this.views[v].onModelOpened(model);
         } else {
            this.views[v].onModelClosed(model);
         }
      }
      if (model == null) {
         this.messageView.messagePane.setText(this.getEmptyMessage());
      }
   }

   /** Lays out and repaints the content after the shown view changed. */
   protected void refresh() {
      this.contentPanel.revalidate();
      this.contentPanel.repaint();
   }

   /**
    * When true, showGraph selects the request's root node after the graph appears.
    */
   protected boolean shouldFocusSelection() {
      return true;
   }

   private void refreshTitle() {
      this.setTitle(this.getTitle());
   }

   /**
    * Yields the default title alone for a null or empty request, otherwise the title, ": " and the
    * request's toString, e.g. "Dependency graph: " followed by the request text.
    */
   @Override
   public String getTitle() {
      StringBuffer buffer = new StringBuffer(this.getDefaultTitle());
      if (this.currentGraph != null && this.currentGraph != GraphRequests.empty()) {
         buffer.append(": ").append(this.currentGraph);
      }

      return buffer.toString();
   }

   /** Makes this windowlet the application's current selection source. */
   public void activate() {
      notifyUpdated();
   }

   public GraphRequest getCurrentGraph() {
      return this.currentGraph;
   }

   /**
    * Shown when displaying a graph fails with an EmptyBaseException as cause.
    */
   protected String getEmptyGraphMessage() {
      return browser.getContext().getWorkspace().getSettings().getCustomisedEmptyGraphMessage();
   }

   /** Adds this windowlet's items to a context menu of its content. */
   public void contribute(JPopupMenu menu, com.miretra.widgets.interaction.InteractionEvent event) {
      addPopupItems(menu, null);
   }

   /**
    * Adds the image popup action only while the visual view is on screen, not over the message
    * view.
    */
   public void addPopupItems(JPopupMenu menu, PopupContext popupContext) {
      if (this.currentView == this.currentDiagramView) {
         menu.add(this.currentDiagramView.imageSupport.getPopupAction());
      }

   }

   /**
    * Writes the windowlet's own settings under its state key and the size limits under the shared
    * "graph-thresholds" child. "matrix" records whether the last visual view was the matrix, even
    * while the message view is showing.
    */
   public void save(DialogContext state) {
      DialogContext myState = state.getChild(this.getStateKey());
      if (this.isPartitionable()) {
         myState.putInt("partitioner", this.partitionerMenu.getSelectedIndex());
      }

      myState.putBoolean("matrix", this.currentDiagramView == this.matrixView);

      for(int v = 0; v < this.views.length; ++v) {
         this.views[v].saveState(myState);
      }
      DialogContext tmpState = state.getChild("graph-thresholds");
      tmpState.putInt("max-model-nodes", this.maxModelNodes);
      tmpState.putInt("max-diagram-edges-partitioned", this.diagramView.getMaxEdges(true));
      tmpState.putInt("max-diagram-edges-unpartitioned", this.diagramView.getMaxEdges(false));
   }

   /**
    * Reads back what save wrote; when the matrix was saved it is selected, and with no open model
    * the empty state is applied again.
    */
   public void restore(DialogContext state) {
      DialogContext myState = state.getChild(this.getStateKey());
      if (this.isPartitionable()) {
         this.partitionerMenu.setSelectedIndex(myState.getInt("partitioner", 0));
      }

      if (myState.getBoolean("matrix", false)) {
         this.viewSelector.select(this.matrixView);
         if (this.browser.getOpenModel() == null) {
            this.updateForModel((ModelGraph)null);
         }
      }

      for(int v = 0; v < this.views.length; ++v) {
         this.views[v].restoreState(myState);
      }

      DialogContext graphThresholds = state.getChild("graph-thresholds");
      // The stored limits last only if use-custom-graph-sizing is true; otherwise the heap-derived
      // values below replace them.
      this.maxModelNodes = graphThresholds.getInt("max-model-nodes", this.maxModelNodes);
      this.diagramView.setMaxEdges(true, graphThresholds.getInt("max-diagram-edges-partitioned", 500));
      this.diagramView.setMaxEdges(false, graphThresholds.getInt("max-diagram-edges-unpartitioned", 300));
      boolean harmonious = graphThresholds.getBoolean("use-custom-graph-sizing", false);
      // Writes the flag back with the value read, false when absent, so the key is present from
      // then on.
      graphThresholds.putBoolean("use-custom-graph-sizing", harmonious);
      if (!harmonious) {
         // without custom sizing the limits are derived from the maximum heap size in MB
         HeadwayLogger.info("Max memory " + Runtime.getRuntime().maxMemory() / 1024L / 1024L + "MB");
         // Example: with a 1024 MB heap, maxModelNodes becomes 2048, partitioned edges 512 and
         // unpartitioned edges (int)(1024 / 3.33) = 307.
         this.maxModelNodes = (int)(Runtime.getRuntime().maxMemory() / 1024L / 1024L);
         this.maxModelNodes *= 2;
         HeadwayLogger.info("Max graph size is set to = " + this.maxModelNodes);
         int partitionedEdges = (int)(Runtime.getRuntime().maxMemory() / 1024L / 1024L / 2L);
         int unpartitionedEdges = (int)((double)(Runtime.getRuntime().maxMemory() / 1024L / 1024L) / 3.33D);
         this.diagramView.setMaxEdges(true, partitionedEdges);
         this.diagramView.setMaxEdges(false, unpartitionedEdges);
         HeadwayLogger.info("max-diagram-edges-partitioned = " + partitionedEdges);
         HeadwayLogger.info("max-diagram-edges-unpartitioned = " + unpartitionedEdges);
      }

   }

   /**
    * Exports from the view chosen in the selector, cast to VisualGraphView.
    */
   private class ExportAction extends ActionHandler {
      @Override
      public void perform(Action a) {
         ((VisualGraphView)AbstractGraphWindowlet.this.viewSelector.getSelected()).imageSupport.export(a);
      }
   }

   private class CopyAction extends ActionHandler {
      @Override
      public void perform(Action a) {
         AbstractGraphWindowlet.this.currentDiagramView.imageSupport.copyToClipboard();
      }
   }

   /**
    * Only submits a GraphBuildJob to the workspace job manager; submission errors are logged as
    * severe and not rethrown.
    */
   private class GraphJob extends GuardedThread {
      final GraphRequest request;

      GraphJob(GraphRequest request) {
         this.request = request;
      }

      @Override
      protected void execute() throws Exception {
         try {
            AbstractGraphWindowlet.this.context.getWorkspace().getJobManager().submit(new AbstractGraphWindowlet.GraphBuildJob(this.request));
         } catch (Exception e) {
            HeadwayLogger.severe("GraphWindowlet job failed: ", e);
         }

      }
   }

   /**
    * Builds the graph on the job's thread and hands every view change to the Swing event thread.
    */
   private class GraphBuildJob extends JobContext {
      final GraphRequest request;

      GraphBuildJob(GraphRequest request) {
         super("Preparing graph presentation...", false, false);
         this.request = request;
      }

      @Override
      protected Object perform() throws Exception {
         Message message = new Message(this, "Calculating graph contents");
         this.beginStep(message);
         // Two checks: the request's own count avoids building a graph over the limit, and the
         // built graph's node count is checked again. With a limit of 2048, a request reporting
         // 3000 nodes is never built and the message quotes 3000; one reporting 2000 whose graph
         // has 2100 nodes is built but still rejected.
         if (this.request.isAvailable()) {
            int nodeCount = this.request.getNodeCount();
            Graph graph = null;
            if (nodeCount <= AbstractGraphWindowlet.this.maxModelNodes) {
               graph = this.request.buildGraph();
               nodeCount = graph.getNodes().size();
            }

            if (nodeCount <= AbstractGraphWindowlet.this.maxModelNodes) {
               this.showGraph(graph, this.request.toString(), this.request.getRootNode());
            } else {
               this.showMessage(this.buildTooLargeMessage(this.request, nodeCount));
            }
         } else {
            // An unavailable request shows its own message.
            this.showMessage(this.request.getMessage());
         }

         this.endStep(message);
         return null;
      }

      /**
       * Builds HTML text with numbered steps for raising max-model-nodes in the preferences file,
       * quoting the current maxModelNodes. When custom sizing is already on, the step that adds
       * the flag is left out and a note on reverting is appended.
       */
      private String buildTooLargeMessage(GraphRequest request, int nodeCount) {
         String openMenu = "<li> Open " + AbstractGraphWindowlet.this.context.getUi().getPreferences().getFilePath() + ".";
         String graphSetting = "<li> Add <i>use-custom-graph-sizing=true</i> if not already present. Please make sure this entry is not repeated and placed under <b>[graph-thresholds]</b>.";
         String customValue = "<li> Increase the value of <i>max-model-nodes=xxxx</i>. The value <i>xxxx</i> should be more than <b>" + AbstractGraphWindowlet.this.maxModelNodes + ".";
         String saveFile = "<li> Save the file and restart the application.";
         String note = "<b>Note : </b> You can revert back to default setting by simply changing <b><i>use-custom-graph-sizing=false</i></b> in " + AbstractGraphWindowlet.this.context.getUi().getPreferences().getFilePath();
         String message = "Graph is too big to be displayed with your current settings.\n\n" + AbstractGraphWindowlet.this.context.getUi().getProductInfo().getProductName() + " customizes it's settings based on your available memory." + " However, you can override our customized settings" + " to accommodate larger graphs/codebases by following the instructions below:" + "<ol>" + openMenu + graphSetting + customValue + saveFile;
         boolean customSizing = AbstractGraphWindowlet.this.context.getUi().getPreferences().getChild("graph-thresholds").getBoolean("use-custom-graph-sizing", false);
         if (customSizing) {
            message = AbstractGraphWindowlet.this.context.getUi().getProductInfo().getProductName() + " is using customized graph settings. The codebase under analysis requires higher" + " number of maximum nodes," + " you can change this setting by following instructions below:" + "<ol>" + openMenu + customValue + saveFile + "</ol>" + note;
         }

         // The <html> prefix makes Swing render the text as HTML.
         message = "<html>" + message;
         return message;
      }

      /**
       * The partitioner and the graph go to the session on the job thread. Switching to the visual
       * view and selecting the root node by id happen later on the event thread. A failure there
       * whose cause is EmptyBaseException shows the empty-graph message, and every failure is
       * logged as a warning.
       */
      private void showGraph(Graph graph, String prefix, HiNode node) {
         AbstractGraphWindowlet.this.selectElement(this.request.getPartitioning());
         AbstractGraphWindowlet.this.graphSession.showGraph(graph, prefix, AbstractGraphWindowlet.this.getPartitionedGraph());
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               try {
                  AbstractGraphWindowlet.this.switchView(AbstractGraphWindowlet.this.currentDiagramView);
                  if (AbstractGraphWindowlet.this.shouldFocusSelection()) {
                     AbstractGraphWindowlet.this.graphSession.getHost().select((GraphComponent)null, node.getId());
                  }
               } catch (Exception ex) {
                  if (ex.getCause() instanceof EmptyBaseException) {
                     GraphBuildJob.this.showMessage(AbstractGraphWindowlet.this.getEmptyGraphMessage());
                  }

                  HeadwayLogger.info("[WARNING] " + ex.getMessage());
               }

            }
         });
      }

      /**
       * On the event thread, shows the text, switches to the message view and clears the session's
       * graph.
       */
      private void showMessage(final String message) {
         SwingUtilities.invokeLater(new GuardedThread() {
            @Override
            protected void execute() {
               AbstractGraphWindowlet.this.messageView.messagePane.setText(message);
               AbstractGraphWindowlet.this.switchView(AbstractGraphWindowlet.this.messageView);
               AbstractGraphWindowlet.this.graphSession.setGraph((Graph)null);
            }
         });
      }
   }

   /**
    * Only host creation has an effect, rerunning updateViews; every other host and graph event is
    * ignored.
    */
   private class ModelListener implements GraphHostListener {

      public void hostCreated(GraphHost host) {
         AbstractGraphWindowlet.this.updateViews();
      }

      public void handleEvent(HostEvent e) {
      }

      public void hostChanged(GraphHost host) {
      }


      public void hostRemoved(GraphHost host) {
      }

      public void graphChanged(GraphEvent change) {
      }
   }
}

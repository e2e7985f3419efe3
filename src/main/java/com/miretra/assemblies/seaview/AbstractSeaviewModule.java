/*
 * Supplies default behaviour for a viewer module that plugs into an ApplicationContext. Most hooks
 * return null, an empty value or a fixed default, so a subclass overrides only what it supports. A
 * controller must be given through setController or attachProject. That call registers the module
 * with the main window's preferences and then runs onInitialize; until it happens, getController
 * throws. Icons combine a base image from the subclass with overlay flags and the window's icon
 * style, and they are shared through a keyed cache. Reported errors are logged and kept in a list.
 * The module-icon flag persists through a DialogContext.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.xbase.Dicer;
import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.slicing.DefaultSlicer;
import com.miretra.foundation.model.slicing.Slicer;
import com.miretra.foundation.model.slicing.SlicerInput;
import com.miretra.foundation.xbase.XBReaderWriter;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.OffenderSet;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.seaview.browser.source.SourceRequest;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;
import com.miretra.util.key.KeyedRegistry;
import com.miretra.util.rules.PatternRuleFactory;
import com.miretra.seaview.browser.windowlets.analysis.CommandHandler;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.widgets.view.ViewSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Calls getViewBuilders, getDisplayName, getSymbolicName, getCollaborationSlicer and
 * getCodemapViewBuilder without implementing them itself.
 */
public abstract class AbstractSeaviewModule implements ViewerHandlers, Observable {
   /**
    * Null until setController runs. Subclasses read it directly, which skips the check in
    * getController, and getHandler, getViewSettings and createIcon dereference it unchecked.
    */
   protected ApplicationContext controller;
   /**
    * Keyed by DecoratedIcon key, so the same base image, overlay flags and style give back one
    * shared instance.
    */
   private final KeyedRegistry iconCache;
   /**
    * Filled by addError and reportError; getErrors and getMenuItems hand out this list itself, not
    * a copy.
    */
   private List errors;
   /**
    * This class never adds to the set; callers fill and read it through getShownMessages.
    */
   private final java.util.Set shownMessages = new java.util.HashSet();
   /**
    * One flag backs isShowModuleIcon, isModular and isModuleView alike, and save and restore
    * persist it.
    */
   protected boolean showModuleIcon;
   /** The view builder of the graph the views show, as last set. */
   private Metadata shownViewBuilder;

   public AbstractSeaviewModule() {
      this.iconCache = new KeyedRegistry();
      this.errors = new ArrayList();
      this.showModuleIcon = false;
   }

   /**
    * Registers only when the controller is non-null, but onInitialize runs in both cases, so a
    * null argument still reaches the subclass hook.
    */
   public final void setController(ApplicationContext controller) {
      this.controller = controller;
      if(this.controller != null) {
         this.controller.getMainWindow().getPreferences().addObservable(this);
      }

      this.onInitialize();
   }

   /**
    * Runs at the end of each setController call, including one with a null controller;
    * hasController tells the two apart.
    */
   protected abstract void onInitialize();

   /**
    * Throws IllegalStateException rather than returning null; call hasController first where a
    * missing controller is possible. getHost and getApplicationContext go through here too.
    */
   public final ApplicationContext getController() {
      if(this.controller == null) {
         throw new IllegalStateException("Controller not set yet!");
      } else {
         return this.controller;
      }
   }

   public final boolean hasHost() {
      return this.hasController();
   }

   public final ApplicationContext getHost() {
      return this.getController();
   }

   public final ApplicationContext getApplicationContext() {
      return this.getController();
   }

   public final boolean hasController() {
      return this.controller != null;
   }

   public String flattenToEntityActionName() {
      return "Flatten to entity";
   }

   public String flattenToLeafFolderActionName() {
      return "Flatten to leaf folder";
   }

   public String getCustomisedEmptyGraphMessage() {
      return "<html>Nothing to display.";
   }

   public XBReaderWriter getXBReaderWriter() {
      return null;
   }

   public PatternRuleFactory getExcludesFactory() {
      return null;
   }

   public PatternRuleFactory getTransformationsFactory() {
      return null;
   }

   public Dicer[] getDicers() {
      return new Dicer[0];
   }

   public PatternProvider getPatternProvider() {
      return null;
   }

   public Slicer createSlicer(SlicerInput input) {
      return new DefaultSlicer(input);
   }

   /**
    * Defaults to the collaboration slicer key, so codemap and collaboration views slice the same
    * way unless a subclass overrides this.
    */
   public GraphKey getCodemapSlicer() {
      return this.getCollaborationSlicer();
   }

   /**
    * Looks the name up in the controller's handler registry and yields null when nothing is
    * registered under it.
    */
   public BoundAction getHandler(String name) {
      BoundAction handler = this.controller.getHandlers().getHandler(name);
      return handler != null?handler:null;
   }

   public String getViewSourceIconPath() {
      return null;
   }

   public void setSourcePaths(SourceRequest request) throws Exception {
   }

   /**
    * For example, "Source" with display name X gives "Source for X"; describeWith("Open", "file")
    * gives "Open file for X".
    */
   public String describeFor(String text) {
      return text + " for " + this.getDisplayName();
   }

   public String describeWith(String text, String detail) {
      return text + " " + detail + " for " + this.getDisplayName();
   }

   public String getStatus() {
      return null;
   }

   public ViewSettings getViewSettings() {
      return this.controller.getContext().getViewSettings();
   }

   /**
    * Takes the first element of getViewBuilders; an empty array throws
    * ArrayIndexOutOfBoundsException.
    */
   public Metadata getPreferredViewBuilder() {
      return this.getViewBuilders()[0];
   }

   /**
    * Matches names ignoring case, and the first match in array order wins. Throws rather than
    * returning null when none matches.
    */
   public Metadata getViewBuilderNamed(String name) {
      Metadata[] viewBuilders = this.getViewBuilders();

      for(int i = 0; i < viewBuilders.length; ++i) {
         if(viewBuilders[i].getName().equalsIgnoreCase(name)) {
            return viewBuilders[i];
         }
      }

      throw new NoSuchElementException("No view builder called " + name);
   }

   /**
    * Only records the builder; nothing else in this class reads it.
    */
   public void setMetadata(Metadata viewBuilder) {
      this.shownViewBuilder = viewBuilder;
   }

   /**
    * With the default getDicers, which returns an empty array, this always throws
    * UnsupportedOperationException until a subclass supplies dicers.
    */
   public Dicer getDicer() {
      Dicer[] dicers = this.getDicers();
      if(dicers != null && dicers.length != 0) {
         return dicers[0];
      } else {
         throw new UnsupportedOperationException("LanguagePack for " + this.getDisplayName() + " does not seem to support dicers");
      }
   }

   /**
    * Compares runtime classes, not instances, so any instance of the preferred builder's exact
    * class matches, while a subclass of it does not.
    */
   public boolean isPreferredBuilder(Metadata builder) {
      return builder.getClass() == this.getPreferredViewBuilder().getClass();
   }

   public boolean isCodemapBuilder(Metadata builder) {
      return builder.getClass() == this.getCodemapViewBuilder().getClass();
   }

   /**
    * Asks the graph for the node under the collaboration slicer key and passes the flag through
    * unchanged.
    */
   public Graph getLiteSlice(ModelGraph graph, boolean flag) throws Exception {
      return graph.getGraphNode(this.getCollaborationSlicer(), flag);
   }

   public boolean canPersistOffenders() {
      return false;
   }

   public OffenderSet getOffenders(ModelGraph graph, ThresholdMetric metric) throws Exception {
      return null;
   }

   public double getDefaultSplitRatio() {
      return 0.65D;
   }

   public boolean canSwitchView() {
      return false;
   }

   /**
    * Both this and newKeyForTypeAndPattern throw unless a subclass overrides them.
    */
   public void reset() {
      throw new UnsupportedOperationException();
   }

   public Object newKeyForTypeAndPattern(String type, HiNode node, String pattern, boolean flag) {
      throw new UnsupportedOperationException();
   }

   public boolean isShowModuleIcon() {
      return this.showModuleIcon;
   }

   public void setShowModuleIcon(boolean showModuleIcon) {
      this.showModuleIcon = showModuleIcon;
   }

   public void save(DialogContext context) {
      context.putBoolean("show.module.icon", this.showModuleIcon);
   }

   /**
    * Falls back to false when the context has no "show.module.icon" entry.
    */
   public void restore(DialogContext context) {
      this.showModuleIcon = context.getBoolean("show.module.icon", false);
   }

   /**
    * Without a controller there is no project to close, so the process exits with status 1.
    */
   protected void closeProjectOrExit() {
      if(this.hasController()) {
         this.getController().closeProject();
      } else {
         System.exit(1);
      }

   }

   /** Attaches the module to a (new) browser. */
   public void attachProject(ApplicationContext project) {
      this.setController(project);
   }

   /** A module has a source viewer when it names an icon for it. */
   public boolean isSourceViewerEnabled() {
      return this.getViewSourceIconPath() != null;
   }

   public String getSourceLabel() {
      return this.describeFor("Source");
   }

   /** No extra project file filter by default. */
   public String[] getPopupStrings() {
      return null;
   }

   /** The errors collected so far, shown in the log pane. */
   public List getMenuItems() {
      return this.getErrors();
   }

   /** No toolbar items of its own by default. */
   public List getToolbarItems() {
      return new ArrayList();
   }

   public void reportError(Throwable throwable) {
      HeadwayLogger.logStackTrace(throwable);
      this.addError(throwable);
   }

   public String getIconFolder() {
      return this.getSymbolicName();
   }

   public void setShowAsModule(boolean showAsModule) {
      this.setShowModuleIcon(showAsModule);
   }

   public boolean isModular() {
      return this.showModuleIcon;
   }

   public boolean isModuleView() {
      return this.showModuleIcon;
   }

   public String getModuleName() {
      return this.getSymbolicName();
   }

   public final Icon getIcon(HiNode node) {
      return this.createIcon(node, false);
   }

   /**
    * Builds a candidate icon first, because its key is what the cache is searched by. On a hit the
    * cached instance is returned and the candidate is dropped. On a miss the candidate is
    * registered only when it has a key and a base image, so an icon without a base image is still
    * returned but never cached.
    */
   public final Icon createIcon(HiNode node, boolean flag) {
      ImageIcon baseIcon = this.getBaseIconFor(node, flag);
      int overlayFlags = DecoratedIcon.overlayFlagsFor(node);
      DecoratedIcon icon = new DecoratedIcon(baseIcon, overlayFlags, this.controller.getMainWindow().getIconStyle());
      DecoratedIcon cached = null;

      try {
         cached = (DecoratedIcon)this.iconCache.lookup(icon.getKey());
      } catch (Exception e) {
         HeadwayLogger.warning("Icon not found for hn: " + node.toString());
      }

      if(cached != null) {
         icon = cached;
      } else if(icon != null && icon.getKey() != null && baseIcon != null) {
         this.iconCache.register(icon);
      }

      return icon;
   }

   /**
    * May return null; createIcon then returns the decorated icon without caching it.
    */
   protected abstract ImageIcon getBaseIconFor(HiNode node, boolean flag);

   public String[] getExtraStrings() {
      return null;
   }

   public JPanel getOptionsPanel() {
      return null;
   }

   /**
    * Each array holds a singular label, an image file name and a plural label; getNativeIcon reads
    * index 1 of this one.
    */
   public String[] getAddFolderStrings() {
      return new String[]{"Folder", "add-folder.gif", "Folders"};
   }

   public String[] getAddEntityStrings() {
      return new String[]{"Entity", "cell-new.gif", "Entities"};
   }

   /**
    * Three rows, each with a label, an image file name and a description.
    */
   public String[][] getCompositionBreakoutStrings() {
      return new String[][]{{"All", "bundle.gif", "Show default hierarchy"}, {"By container", "folder-slice.gif", "Show container slice"}, {"By item", "file-slice.gif", "Show item slice"}};
   }

   public String getTransformationsLabel() {
      return "items";
   }

   public void addError(Throwable error) {
      this.errors.add(error);
   }

   public List getErrors() {
      return this.errors;
   }

   /** Ids of the one-time messages already shown; cleared when a project event begins. */
   public java.util.Set getShownMessages() {
      return this.shownMessages;
   }

   public List getViolations() {
      return null;
   }

   public boolean generateViolationData(ModelGraph graph, List list, String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
      return false;
   }

   /**
    * For example, symbolic name "core" gives "core/module_general.gif".
    */
   public String getModuleIconPath() {
      return this.getSymbolicName() + "/module_general.gif";
   }

   public String getNativeIcon() {
      // Returns the folder icon file name, the second element of getAddFolderStrings.
      return this.getAddFolderStrings()[1];
   }
}

/*
 * Builds the application's standard action set in its constructor. Each action is first created as
 * a descriptor under a string key, with a label from the StandardActions bundle, an icon name and
 * an optional handler. Handler objects are then constructed against those descriptors, looked up
 * by key through getAction. The action factory is taken from the application window before any
 * action is created. The descriptors must exist before the handler constructions that look them
 * up. find exposes the same lookup for other code.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.BrowserActions;
import com.miretra.seaview.browser.BrowserActions.ActionCommandAdapter;
import com.miretra.seaview.browser.ContextAction;
import com.miretra.seaview.browser.NotImplementedAction;
import com.miretra.seaview.browser.common.tagging.HideTagHandler;
import com.miretra.seaview.browser.common.tagging.TagToolbarHandler;
import com.miretra.seaview.browser.projectactions.AssociateAction;
import com.miretra.seaview.browser.projectactions.ChooseProjectAction;
import com.miretra.seaview.browser.projectactions.ClearCompareAction;
import com.miretra.seaview.browser.projectactions.CloseProjectAction;
import com.miretra.seaview.browser.projectactions.EditorAction;
import com.miretra.seaview.browser.projectactions.ImplementationsAction;
import com.miretra.seaview.browser.projectactions.LogicalModulesAction;
import com.miretra.seaview.browser.projectactions.NewProjectAction;
import com.miretra.seaview.browser.projectactions.OpenFileAction;
import com.miretra.seaview.browser.projectactions.OpenProjectAction;
import com.miretra.seaview.browser.projectactions.OpenTrackerAction;
import com.miretra.seaview.browser.projectactions.ProjectWatchAction;
import com.miretra.seaview.browser.projectactions.PublishAction;
import com.miretra.seaview.browser.projectactions.PublishScriptAction;
import com.miretra.seaview.browser.projectactions.SaveAction;
import com.miretra.seaview.browser.projectactions.ShowDialogAction;
import com.miretra.seaview.browser.projectactions.ToggleAction;
import com.miretra.seaview.browser.projectactions.TransformationsAction;
import com.miretra.seaview.browser.projectactions.WhatsNewAction;
import com.miretra.util.ResourceLoader;

import java.util.ResourceBundle;

/**
 * Creates the standard actions and registers their handlers with the action
 * factory of the application window.
 */

public class ActionRegistry extends BrowserActions implements com.miretra.seaview.browser.WindowletManager {

  /**
   * Labels for the standard actions. ResourceBundle.getString throws MissingResourceException for
   * a key the bundle lacks, which would abort the whole constructor.
   */
  private ResourceBundle actionStrings; 

  /** The action registered under the key, or null when there is none. */
  public com.miretra.widgets.buttons.ActionDescriptor find(String key) {
    return getAction(key, false);
  }

  public ActionRegistry(ApplicationContext browserContext) {

    // Loaded first because every createAction call below, except the filter actions, reads its
    // label from this bundle.
    actionStrings = ResourceLoader.loadBundle(getClass(), "StandardActions"); 

    // The inherited actionFactory comes from the application window, and NotImplementedAction is
    // registered with it before any standard action is created.
    this.actionFactory = browserContext.getWindow().getActionFactory();
    actionFactory.register(new NotImplementedAction(browserContext));

    // shared handler for the navigation actions
    ContextAction ca = new ContextAction(browserContext);

    // Standard actions that are used within different parts of the GUI
    createAction("new",actionStrings.getString("new"),"new.gif",null);
    // A null handler means only a descriptor is made here; several of these descriptors are later
    // passed to the project action constructors below.
    createAction("open",actionStrings.getString("open") ,"open.gif",null);
    createAction("open_local",actionStrings.getString("open_local") ,"open.gif",null);
    createAction("open_central",actionStrings.getString("open_central") ,"open.gif",null);
    createAction("save",actionStrings.getString("save") ,"save.gif",null);
    createAction("save_as",actionStrings.getString("save_as") ,"save_as.gif",null);
    createAction("close",actionStrings.getString("close") ,null,null);
    createAction("exit",actionStrings.getString("exit") ,null,null);
    createAction("transformations",actionStrings.getString("transformations") ,"transforms.gif",null);
    createAction("props",actionStrings.getString("props") ,"properties.gif",null);
    createAction("refresh",actionStrings.getString("refresh") ,"refresh.gif",null);
    // The fifth argument adds a descriptive text; only associate, compare, clear-compare,
    // repository-tracker and publish pass one.
    createAction("associate",actionStrings.getString("associate") ,"link-repository.gif",null,"Associate a local project with a repository project");
    
    // up, back and forward share the single ContextAction created above, so one handler object
    // serves all three navigation commands.
    createAction("up",actionStrings.getString("up") ,"parent.gif",ca);
    createAction("back",actionStrings.getString("back") ,"previous.gif",ca);
    createAction("forward",actionStrings.getString("forward") ,"next.gif",ca);
    
    createAction("repository-new",actionStrings.getString("repository-new") ,null,null);
    createAction("find_node",actionStrings.getString("find_node") ,"find.gif",null);
    createAction("compare", actionStrings.getString("compare"),"snap-compare.gif",null,"What's new? (highlight all items and dependencies that have been added since an earlier version)");
    createAction("clear-compare", actionStrings.getString("clear-compare"),"snap-compare-clear.gif",null,"Remove what's new (remove highlighting of new items and dependencies)");
    createAction("repository-tracker",actionStrings.getString("repository-tracker") ,"tracker.gif",null,"Open web app for current repository");
    createAction("publish", actionStrings.getString("publish"),"snap-publish.gif",null,"Publish the current model to a repository");
    createAction("publish_script", actionStrings.getString("publish_script"),null,null);
    
    // The tag descriptors get no handler here; TagToolbarHandler and HideTagHandler receive this
    // registry near the end of the constructor.
    createAction("tag-contents",actionStrings.getString("tag-contents") ,"tag.gif",null);
    createAction("untag-contents",actionStrings.getString("untag-contents") ,"untag.gif",null);
    createAction("tag-invert-nodes",actionStrings.getString("tag-invert-nodes") ,"tag-invert.gif",null);
    createAction("tag-invert-edges",actionStrings.getString("tag-invert-edges") ,"tag-invert-edge.gif",null);
    createAction("tag-clear",actionStrings.getString("tag-clear") ,"tag-clear.gif",null);
    createAction("tag-hide",actionStrings.getString("tag-hide") ,"tag-hide.gif",null);
    createAction("tag-unhide",actionStrings.getString("tag-unhide") ,"tag-show.gif",null);
    
    // The help actions get their handlers directly: a help windowlet, a help opener on the window,
    // and an about action built on the current product.
    createAction("ihelp",actionStrings.getString("ihelp") ,"help_contents.gif",new HelpWindowlet(browserContext));
    createAction("help",actionStrings.getString("help") ,null,new OpenHelpAction(browserContext.getWindow()));
    createAction("about",actionStrings.getString("about") ,null,new AboutLicenseAction(browserContext.getWindow(), browserContext.getContext().getProduct()));
    
    // The optional help links depend on the brand. When the tested brand value is null, the action
    // is not created and find returns null for its key.
    if (Branding.getBrand().getDevGuideURL() != null)
      createAction("devguide", actionStrings.getString("devguide") ,null,new ActionCommandAdapter(browserContext.getWindow(), Branding.getBrand().getDevGuideURL()));
    
    if (Branding.getBrand().getDevGuideURL() != null)
      createAction("help_flavor_guide", actionStrings.getString("help_flavor_guide") ,null,new ActionCommandAdapter(browserContext.getWindow(), Branding.getBrand().getFlavorHelpURL()));
    
    if (Branding.getBrand().getTutorialURL() != null)
      createAction("demos",actionStrings.getString("demos") ,null,new ActionCommandAdapter(browserContext.getWindow(), Branding.getBrand().getTutorialURL()));
    
    if (Branding.getBrand().getWebAppProductURL() != null)
      createAction("help_tracker", actionStrings.getString("help_tracker"),null,new ActionCommandAdapter(browserContext.getWindow(), Branding.getBrand().getWebAppProductURL()));
      
    // Created only when the brand allows update checks; its handler is an UpdatesPanel for the
    // current product.
    if (Branding.getBrand().canCheckForUpdates())
      createAction("help_check_for_updates",actionStrings.getString("help_check_for_updates") ,null,new UpdatesPanel(browserContext, browserContext.getContext().getProduct(), true));
    
    // The .NET product's symbolic name differs from the path segment used in the release notes URL
    String productPart = browserContext.getContext().getProduct().getSymbolicName();
    if (productPart.equals("dotnet"))
      productPart = "net";
    
    // Example: with a release notes URL R and the product name dotnet, the action opens R +
    // "/net". Any other symbolic name is appended unchanged.
    createAction("help_release_notes", actionStrings.getString("help_release_notes"),null,new ActionCommandAdapter(browserContext.getWindow(), Branding.getBrand().getReleaseNotesURL()+"/"+productPart));

    // The codemap descriptors are created with no handler and are not passed to any handler in
    // this constructor.
    createAction("codemap-undo",actionStrings.getString("codemap-undo") ,"undo.gif",null);
    createAction("codemap-redo",actionStrings.getString("codemap-redo") ,"redo.gif",null);
    createAction("codemap-delete",actionStrings.getString("codemap-delete") ,"delete.gif",null);
    createAction("codemap-paste",actionStrings.getString("codemap-paste") ,"paste.gif",null);
    createAction("codemap-select-tagged",actionStrings.getString("codemap-select-tagged") ,"tag-select.gif",null);
    createAction("codemap-show-child-graph",actionStrings.getString("codemap-show-child-graph") ,"graph.gif",null);
    createAction("codemap-export-xforms",actionStrings.getString("codemap-export-xforms") ,"transforms.gif",null);
    createAction("codemap-export-lsm",actionStrings.getString("codemap-export-lsm") ,"export.gif",null);
    createAction("codemap-show-actions",actionStrings.getString("codemap-show-actions") ,"clipboard-task.png",null);
    

    // icon toggles, etc.
    createAction("show-module-icon",actionStrings.getString("show-module-icon") ,null,null);
    // These two, together with show-module-icon, are handed to ToggleAction, LogicalModulesAction
    // and ImplementationsAction below.
    createAction("show-as-module-icon",actionStrings.getString("show-as-module-icon") ,null,null);
    createAction("show-as-not-module-icon",actionStrings.getString("show-as-not-module-icon") ,null,null);
    
    // filters
    createAction("filter-out", "Filter out (hide)","funnel-hide.gif",null);
    // Unlike the other actions, the filter labels are fixed English strings rather than bundle
    // entries, so StandardActions does not supply them.
    createAction("filter-in", "Filter in (isolate)","funnel-isolate.gif",null);
    createAction("filter-out-tagged", "Filter out (hide) tagged items","funnel-hide-tagged.gif",null);
    createAction("filter-in-tagged", "Filter in (isolate) tagged items","funnel-isolate-tagged.gif",null);
    
    createAction("unfilter-contents", "Unfilter contents","funnel-unhide.gif",null);
    createAction("unfilter-all", "Unfilter all (clear filter)","funnel-unhide-all.gif",null);
    
    createAction("filter-to-previous", "Previous filter","funnel-back.gif",null);
    createAction("filter-to-next", "Next filter","funnel-forward.gif",null);
    
    // Create and register the actions
    new NewProjectAction(browserContext, getAction("new"));
    // Each getAction key from here on must be one created above. The constructed handlers are not
    // kept in fields; they receive the descriptor and the context.
    new OpenProjectAction(browserContext, getAction("open"));
    new OpenFileAction(browserContext, getAction("open_local"));
    new SaveAction(browserContext, getAction("save"), false);
    // The same SaveAction class serves both keys; the flag is false for save and true for save_as.
    new SaveAction(browserContext, getAction("save_as"), true);
    new CloseProjectAction(browserContext, getAction("close"));
    new ChooseProjectAction(browserContext, getAction("props"));

    new TransformationsAction(browserContext, getAction("transformations"));

    new ProjectWatchAction(browserContext, getAction("refresh"));
    new AssociateAction(browserContext, getAction("associate"));
    
    new WhatsNewAction(browserContext, getAction("compare"));
    new ClearCompareAction(browserContext, getAction("clear-compare"));

    new PublishAction(browserContext, getAction("publish"));
    new PublishScriptAction(browserContext, getAction("publish_script"));
    
    new ShowDialogAction(browserContext, getAction("repository-new"));

    new EditorAction(browserContext, getAction("find_node"));

    new ToggleAction(browserContext, getAction("show-module-icon"));
    new LogicalModulesAction(browserContext, getAction("show-as-module-icon"));
    new ImplementationsAction(browserContext, getAction("show-as-not-module-icon"));
    
    new OpenTrackerAction(browserContext, getAction("repository-tracker"));
    
    // ExitAction is an inner class of the application context, so it is created through
    // browserContext.new and is bound to that instance.
    browserContext.new ExitAction(getAction("exit"));

    
    // Both tag handlers receive the whole registry rather than single descriptors.
    new TagToolbarHandler(browserContext, this);
    new HideTagHandler(browserContext, this);
    
    // Register handler actions for the given ids
    registerHandlerAction(browserContext, "publish_seek");
    // registerHandlerAction is inherited from BrowserActions and handles these ids; none of them
    // is created with createAction here.
    registerHandlerAction(browserContext, "src_langpack_viewer");
    registerHandlerAction(browserContext, "src_cmdline_viewer");
    registerHandlerAction(browserContext, "src_viewer");
    registerHandlerAction(browserContext, "src_cmdline_config");

    
  }

}

/*
 * Bundles the objects one browser window needs (language pack handlers, metrics config, menu
 * model, job manager, action registry and the perspective pane) and hands them out through the
 * ViewerContext interface. The constructor builds an ApplicationContext around the given gui and
 * this context, wraps it in an ActionRegistry, and adds it as a child. It then takes the first
 * child as the PerspectivePane that createChild builds from the "window" config. Action lookups go
 * through that pane's perspective manager and its action group, while one Perspectives object
 * records the active perspective.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ActionProvider;
import com.miretra.seaview.browser.HelpTopicIds;
import com.miretra.seaview.browser.HelpWindow;
import com.miretra.seaview.browser.ViewerContext;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.seaview.browser.WindowletManager;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.metrics.config.XSConfigStore;
import com.miretra.util.xml.config.ConfigElement;
import com.miretra.util.xml.config.ConfigException;
import com.miretra.widgets.actions.ActionGroup;
import com.miretra.widgets.actions.ActionItem;
import com.miretra.widgets.busy.JobManager;
import com.miretra.widgets.frames.Perspectives;
import com.miretra.widgets.frames.TabComponent;
import com.miretra.widgets.menu.MenuModel;

import org.jdom.Element;

/**
 * This is a set of objects created for a Browser.
 */
public class BrowserContext extends ConfigElement implements ViewerContext {

    /**
     * Built in the constructor and shared with the action registry and with each PerspectivePane
     * that createChild makes.
     */
    final ApplicationContext browser;

    private final WindowletManager windowlet;

    private final ViewerHandlers gui;

    private final MenuModel menuModel;

    private final JobManager jobManager = new JobManager();

    /**
     * Single holder of the active perspective: getPerspectives refreshes it and setPerspective
     * overwrites it.
     */
    private final Perspectives perspectiveState = new Perspectives();

    private final PerspectivePane windowModel;

    private final XSConfigStore metricsConfig;

    /**
     * Order matters: gui and metricsConfig are read from the S101Gui first, the ApplicationContext
     * is built around this context, and the action registry needs that finished application
     * context.
     */
    public BrowserContext(Element config, S101Gui gui, boolean firstLaunch) throws ConfigException {
        super(config);
        this.gui = gui.getLanguagePack();
        this.metricsConfig = gui.metricsConfig;
        menuModel = new MenuModel();
        browser = new ApplicationContext(gui, this, firstLaunch);
        windowlet = new ActionRegistry(browser);
        addChild(browser);
        // Takes the first child as the perspective pane; the cast throws if that child is of
        // another type.
        windowModel = (PerspectivePane)getChild(0);
    }

    @Override
    protected void createChild(Object type) throws ConfigException {
        // Ignores the requested type and builds a PerspectivePane from the "window" child config,
        // passing this context and the application context.
        new PerspectivePane(getChildConfig("window"), this, browser);
    }

    public final ApplicationContext getBrowser() {
        return browser;
    }

    public WindowletManager getWindowlet() {
        return windowlet;
    }

    public ViewerHandlers getGui() {
        return gui;
    }

    public HelpWindow getHelpWindow() {
        // Looks up the windowlet keyed "ihelp" and casts its target; getSettingsFactory returns
        // that same target typed as HelpTopicIds.
        return (HelpWindow)getWindowlet().find("ihelp").getTarget();
    }

    public MenuModel getMenuModel() {
        return menuModel;
    }

    public ActionGroup getActionRoot() {
        // Makes sure the children exist before the pane's perspective manager is reached.
        ensureChildren();
        return windowModel.perspectives.getActionGroup();
    }

    public ActionItem findAction(String refKey) {
        return windowModel.perspectives.getActionGroup().findAction(refKey);
    }

    public ActionItem getSelectedAction() {
        return windowModel.perspectives.getActionGroup().getSelectedAction();
    }

    public void addAction(ActionItem action) {
        windowModel.perspectives.getActionGroup().addAction(action);
    }

    public XSConfigStore getMetricsConfig() {
        return metricsConfig;
    }

    public Class getPublisherClass() {
        return S101Publisher.class;
    }

    public ViewerHandlers getSettings() {
        return gui;
    }

    public HelpTopicIds getSettingsFactory() {
        return (HelpTopicIds) getWindowlet().find("ihelp").getTarget();
    }

    public ActionProvider getActions() {
        // The windowlet manager is created as an ActionRegistry in the constructor, so this cast
        // holds.
        return (ActionRegistry) windowlet;
    }

    /** The perspectives, with the one active in the perspective manager. */
    public Perspectives getPerspectives() {
        // Copies in the manager's current active perspective before returning, so a value stored
        // by setPerspective is replaced on the next call.
        perspectiveState.setActive(windowModel.perspectives.getActivePerspective());
        return perspectiveState;
    }

    /**
     * The active perspective when it is a frame-layout perspective under that key. This window's
     * perspective manager makes no frame layouts, so mostly there is none (null).
     */
    public TabComponent getPerspective(String globalKey) {
        Object p = windowModel.perspectives.getActivePerspective();
        // Returns the active perspective only when it is a TabComponent that has a frame id equal
        // to globalKey; any other object, a missing id or a different id gives null.
        return p instanceof TabComponent && ((TabComponent) p).hasFrameId()
                && globalKey.equals(((TabComponent) p).getFrameId()) ? (TabComponent) p : null;
    }

    /** Records the perspective as the active one. */
    public void setPerspective(TabComponent c) {
        perspectiveState.setActive(c);
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public Class getRuntimeClass() {
        return getPublisherClass();
    }
}

/*
 * Builds the main browser window from an XML element. The constructor gathers the language pack
 * and metrics config from the defaults, creates the application context and action registry, and
 * then lets the XML base class build the TabGroup child. View and perspective lookups walk the tab
 * pages of that group in list order and switch its perspective tabs, whose selected index is taken
 * as the position of the page in the pages list.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.ActionProvider;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.windowlets.HelpWindowlet;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.metrics.config.XSConfigStore;
import com.miretra.seaview.browser.HelpTopicIds;
import com.miretra.util.xml.build.XmlComponent;
import com.miretra.util.xml.build.XmlConfigException;
import com.miretra.widgets.busy.JobManager;
import com.miretra.widgets.frames.Perspectives;
import com.miretra.widgets.frames.TabComponent;
import com.miretra.widgets.view.View;
import com.miretra.widgets.view.ViewContainer;
import com.miretra.widgets.view.ViewManager;

import java.util.List;

import org.jdom.Element;

public class BrowserWindow extends XmlComponent
implements BrowserContext {

  final ApplicationContext context;
  private final ActionProvider actions;
  private final ViewerHandlers viewerHandlers;
  private final com.miretra.widgets.busy.BusyIndicator busy;
  private final TabGroup tabGroup;
  private final XSConfigStore xsConfig;
  private final JobManager jobManager = new JobManager();
  private final Perspectives perspectives = new Perspectives();

  /**
   * Sets up the actions, the application context and the group of tabs
   * forming the main part of the window.
   */
  public BrowserWindow(Element e, SeaviewDefaults parent, boolean unpackedCode) throws XmlConfigException {

    super(e);

    this.viewerHandlers = parent.getLanguagePack();
    this.xsConfig = parent.getMetricsConfig();
    
    this.busy = new com.miretra.widgets.busy.BusyIndicator();
    
    // The context is assigned before initialize because createChildren passes this field to the
    // TabGroup; tabGroup itself is only read back as child 0 after initialize has run.
    context = new ApplicationContext(parent, this, unpackedCode);
    
    actions = new ActionRegistry(context);

    initialize(context);

    tabGroup = (TabGroup)getChild(0);

  }

  @Override
  protected void createChildren(Object data) throws XmlConfigException {

    // The TabGroup is not stored here; the constructor fetches it later as the first child.
    new TabGroup(getChildElement("window"), this, context);

  }

  public final ApplicationContext getContext() {

    return context;

  }

  public ActionProvider getActions() {

    return actions;

  }

  public ViewerHandlers getViewerHandlers() {

    return viewerHandlers;

  }

  public HelpWindowlet getHelp() {

    // Help comes from the target of the "ihelp" action, so the registry must hold that entry and
    // the cast needs a HelpWindowlet target.
    return (HelpWindowlet)getActions().getAction("ihelp").getTarget();

  }

  public com.miretra.widgets.busy.BusyIndicator getBusyIndicator() {

    return busy;

  }

  public ViewManager getCurrentViewManager() {

    ensureInitialized();

    // The selected perspective tab index is used directly as an index into pages, so the tabs and
    // the pages list must stay in the same order.
    int i = tabGroup.perspectiveTabs.tabs.getSelectedIndex();
    return ((TabGroup.TabPage)tabGroup.pages.get(i)).container.getViewManager();

  }

  public View findView(String s) {

    // Searches page by page in list order and returns the first match, or null when no page's view
    // manager finds the name.
    for (int i=0; i<tabGroup.pages.size(); i++) {

      View view = ((TabGroup.TabPage)tabGroup.pages.get(i)).container.getViewManager().findView(s);

      if (view!=null) return view;

    }

    return null;

  }

  public void showView(View view) {

    for (int i=0; i<tabGroup.pages.size(); i++)
    {

      ViewContainer cv = ((TabGroup.TabPage)tabGroup.pages.get(i)).container;
      
      for (int j=0; j<cv.getViewCount(); j++) {
        
        View otherView = cv.getView(j);

        // Views are matched by identity, not equals; each container holding the view selects it
        // and the tab moves to that page, so if several pages hold it the last one ends up in
        // front.
        if (otherView==view) {

          cv.getViewManager().selectView(otherView);
          if (i!=tabGroup.perspectiveTabs.tabs.getSelectedIndex()) {

            tabGroup.perspectiveTabs.tabs.setSelectedIndex(i);

          }
        }

      }

    }

  }

  public XSConfigStore getXSConfigStore() {

    return xsConfig;

  }

  public Class getPublisherClass() {

    return S101Publisher.class;

  }

  public ViewerHandlers getSettings() {
    return viewerHandlers;
  }

  public HelpTopicIds getSettingsFactory() {
    return getHelp();
  }

  public Perspectives getPerspectives() {
    return perspectives;
  }

  /** The perspective of any tab page whose frame id or name is the key, or null. */
  public TabComponent getPerspective(String globalKey) {
    // A perspective is keyed by its frame id when it has one, otherwise by the "name" attribute of
    // its element; the first match in page order wins.
    for (int i = 0; i < tabGroup.pages.size(); i++) {
      List ps = ((TabGroup.TabPage) tabGroup.pages.get(i)).perspectives.getPerspectives();
      for (int j = 0; j < ps.size(); j++) {
        TabComponent p = (TabComponent) ps.get(j);
        if (globalKey.equals(p.hasFrameId() ? p.getFrameId() : p.getElement().getAttributeValue("name")))
          return p;
      }
    }
    return null;
  }

  /** Makes the perspective the active one and brings its tab page to the front. */
  public void setPerspective(TabComponent c) {
    perspectives.setActive(c);
    // Activation happens even if no page holds the perspective; when several pages hold it, the
    // last one's tab stays selected.
    for (int i = 0; i < tabGroup.pages.size(); i++) {
      if (((TabGroup.TabPage) tabGroup.pages.get(i)).perspectives.getPerspectives().contains(c))
        tabGroup.perspectiveTabs.tabs.setSelectedIndex(i);
    }
  }

  public JobManager getJobManager() {
    return jobManager;
  }

  public XSConfigStore getMetricsConfig() {
    return xsConfig;
  }

  public Class getRuntimeClass() {
    return getPublisherClass();
  }

}

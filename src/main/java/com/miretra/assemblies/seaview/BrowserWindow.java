package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.ActionProvider;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.windowlets.HelpWindowlet;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.metrics.config.XSConfigStore;
import com.miretra.util.xml.build.XmlComponent;
import com.miretra.util.xml.build.XmlConfigException;
import com.miretra.widgets.view.View;
import com.miretra.widgets.view.ViewContainer;
import com.miretra.widgets.view.ViewManager;

import org.jdom.Element;

public class BrowserWindow extends XmlComponent
implements Browser {

  final ApplicationContext context;
  private final ActionProvider actions;
  private final ViewerHandlers viewerHandlers;
  private final com.miretra.widgets.busy.BusyIndicator busy;
  private final TabGroup tabGroup;
  private final XSConfigStore xsConfig;

  /**
   * Sets up the actions, the application context and the group of tabs
   * forming the main part of the window.
   */
  public BrowserWindow(Element e, S101Gui parent, boolean unpackedCode) throws XmlConfigException {

    super(e);

    this.viewerHandlers = parent.getLanguagePack();
    this.xsConfig = parent.getMetricsConfig();
    
    this.busy = new com.miretra.widgets.busy.BusyIndicator();
    
    context = new ApplicationContext(parent, this, unpackedCode);
    
    actions = new ActionRegistry(context);

    initialize(context);

    tabGroup = (TabGroup)getChild(0);

  }

  @Override
  protected void createChildren(Object data) throws XmlConfigException {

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

    return (HelpWindowlet)getActions().getAction("ihelp").getTarget();

  }

  public com.miretra.widgets.busy.BusyIndicator getBusyIndicator() {

    return busy;

  }

  public ViewManager getCurrentViewManager() {

    ensureInitialized();

    int i = tabGroup.tabComponent.tabbedPane.getSelectedIndex();
    return ((TabGroup.TabPage)tabGroup.pages.get(i)).container.getViewManager();

  }

  public View findView(String s) {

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

        if (otherView==view) {

          cv.getViewManager().selectView(otherView);
          if (i!=tabGroup.tabComponent.tabbedPane.getSelectedIndex()) {

            tabGroup.tabComponent.tabbedPane.setSelectedIndex(i);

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

}

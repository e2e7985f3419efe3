/*
 * Builds the main window's perspectives from configuration. The constructor calls initialize, then
 * accept with the shell preferences; build receives the ApplicationContext as its argument. It
 * first creates the PerspectiveManager, then the MainWindowManager, which reads perspectives back
 * from this pane. A reflective factory creates each "perspective" element's Browser-based
 * perspective, using a configured controller class or a default Browser.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserPerspective;
import com.miretra.util.xml.config.ConfigException;
import com.miretra.util.xml.config.ConfigNode;
import com.miretra.widgets.perspective.PerspectiveHost;
import com.miretra.widgets.perspective.PerspectiveItem;
import com.miretra.widgets.perspective.PerspectiveManager;
import com.miretra.widgets.perspective.ReflectiveFactory;
import com.miretra.widgets.view.View;

import java.lang.reflect.Constructor;

import org.jdom.Element;

public class PerspectivePane extends ConfigNode {

  /**
   * Package-private so MainWindowManager and this pane can reach each other; set in build.
   */
  MainWindowManager mainWindow;
  PerspectiveManager perspectives;

  public PerspectivePane(Element persistence, ConfigNode parent, ApplicationContext ac)
      throws ConfigException {

    super(persistence, parent);

    initialize(ac);
    accept(ac.getShell().getPreferences());

  }

  // -------------------------------------------------------------------------

  @Override
  protected void build(Object arg) throws ConfigException {

    ApplicationContext ac = (ApplicationContext) arg;

    // Argument slots for reflectively built perspectives, with slot 0 holding the Browser and slot
    // 1 the persistence element, filled in by the factory before each use.
    Class[] argTypes = new Class[] { Browser.class, Element.class };
    Object[] args = new Object[] { null, null };

    PerspectiveFactory factory = new PerspectiveFactory(argTypes, args, ac);

    // the perspectives
    perspectives = new PerspectiveManager(getChildElement("perspectives"), this, factory, "main", false);
    // perspectives has to be assigned and configured before the MainWindowManager is created,
    // because that constructor reads owner.perspectives.
    perspectives.setActionFactory(ac.getShell().getActionFactory());

    // the main window manager
    mainWindow = new MainWindowManager(ac, this);

    // ensure the location is encoded
    if (element.getChild("location") == null) {
      // Adds an empty "location" child so the element always has one.
      createChild(element, "location");
    }

  }

  // -------------------------------------------------------------------------

  private class PerspectiveFactory extends ReflectiveFactory {

    final ApplicationContext context;

    PerspectiveFactory(Class[] argTypes, Object[] args,
        ApplicationContext context) {
      super(argTypes, args);
      this.context = context;
    }

    @Override
    public View createView(Element persistence) throws ConfigException {
      // Stores the persistence element in the second argument slot before delegating.
      args[1] = persistence;
      return super.createView(persistence);
    }

    @Override
    public PerspectiveItem createPerspective(Element cfg, PerspectiveHost parent) throws ConfigException {

      // Only elements named "perspective" get the Browser handling; all others go to the default
      // reflective creation.
      if ("perspective".equals(cfg.getName())) {

        // we'll pass the browser to the constructor
        args[0] = null;

        // create an instance of the named perspective controller
        String controllerClass = cfg.getAttributeValue("controller");
        // The controller class needs a public constructor taking an ApplicationContext, and must
        // be a Browser for the cast below; a failed load is logged and falls back to a plain
        // Browser.
        if (controllerClass != null) {
          try {
            Class control = Class.forName(controllerClass);
            Constructor cons = control
                .getConstructor(new Class[] { ApplicationContext.class });
            args[0] = cons.newInstance(new Object[] { context });
          } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
          }
        }

        // default is the Browser
        if (args[0] == null) {
          args[0] = new Browser(this.context);
        }

        Browser browser = ((Browser) args[0]);

        // set up the hierarchy
        String hierName = cfg.getAttributeValue("hierarchy");
        // The hierarchy attribute is optional; without it the Browser keeps its own hierarchy.
        if (hierName != null) {
          browser.setHierarchy(context.getEnvironment().getLanguagePack()
              .getHierarchy(hierName));
        }

        return new BrowserPerspective(cfg, parent, this, browser);

      } else {

        return super.createPerspective(cfg, parent);

      }


    }

  }


}

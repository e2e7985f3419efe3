package com.miretra.widgets.perspective;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.config.ConfigException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Builds the perspectives configured under an element (one child element each) and keeps which one is active.
 */
public class PerspectiveManager implements PerspectiveHost {

  private final String name;
  private final List<PerspectiveItem> perspectives = new ArrayList<PerspectiveItem>();
  private PerspectiveItem active;
  private Object actionFactory;

  /**
   * @param config the element whose children configure the perspectives
   * @param owner the configuration node that owns the perspectives
   * @param factory builds each perspective
   * @param name the name of this set of perspectives
   * @param activateFirst whether the first perspective is made active at once
   */
  public PerspectiveManager(Element config, Object owner, ReflectiveFactory factory, String name,
      boolean activateFirst) {
    this.name = name;
    if (config != null) {
      for (Iterator i = config.getChildren().iterator(); i.hasNext();) {
        Element child = (Element) i.next();
        try {
          perspectives.add(factory.createPerspective(child, this));
        } catch (ConfigException e) {
          HeadwayLogger.logStackTrace(e);
        }
      }
    }
    if (activateFirst && !perspectives.isEmpty())
      activate(perspectives.get(0));
  }

  public String getName() {
    return name;
  }

  /**
   * The factory the perspectives create their actions with.
   */
  public void setActionFactory(Object actionFactory) {
    this.actionFactory = actionFactory;
  }

  public Object getActionFactory() {
    return actionFactory;
  }

  public List<PerspectiveItem> getPerspectives() {
    return perspectives;
  }

  public void activate(PerspectiveItem perspective) {
    active = perspective;
  }

  public PerspectiveItem getActivePerspective() {
    return active;
  }
}

package com.miretra.widgets.perspective;

import com.miretra.util.xml.config.ConfigException;
import com.miretra.widgets.view.View;

import org.jdom.Element;

/**
 * Creates views and perspectives from configuration elements: the element's "class" attribute names the class,
 * which is built with the constructor taking the argument types given here and the current arguments.
 */
public class ReflectiveFactory {

  protected final Class[] argTypes;
  protected final Object[] args;

  public ReflectiveFactory(Class[] argTypes, Object[] args) {
    this.argTypes = argTypes;
    this.args = args;
  }

  public View createView(Element persistence) throws ConfigException {
    // A class that is not a View fails here with ClassCastException, not ConfigException.
    return (View) instantiate(persistence);
  }

  public PerspectiveItem createPerspective(Element cfg, PerspectiveHost parent) throws ConfigException {
    // Built from args alone; parent is not among the constructor arguments.
    return (PerspectiveItem) instantiate(cfg);
  }

  protected Object instantiate(Element cfg) throws ConfigException {
    String className = cfg.getAttributeValue("class");
    if (className == null)
      throw new ConfigException("<" + cfg.getName() + "> has no class attribute");
    try {
      // getConstructor finds only a public constructor whose parameter types match argTypes
      // exactly.
      return Class.forName(className).getConstructor(argTypes).newInstance(args);
    } catch (Exception e) {
      // A reflection failure of any kind, including a missing class or an exception from the
      // constructor, becomes a ConfigException.
      throw new ConfigException(e);
    }
  }
}

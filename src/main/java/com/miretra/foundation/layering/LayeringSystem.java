package com.miretra.foundation.layering;

import org.jdom.Element;

/**
 * The architecture diagrams of a project as loaded for a headless check.
 */
public class LayeringSystem extends LayeringModel {

  public LayeringSystem(Element e, boolean onlyEnforced) {
    // Passes both arguments unchanged to LayeringModel and adds no state.
    super(e, onlyEnforced);
  }
}

package com.miretra.foundation.restructuring;

import org.jdom.Element;

/**
 * A composite action that works on the contents of one container node; it saves the container
 * parameters beside its sub actions.
 */
public abstract class ContainerAction extends CompositeAction {

  ContainerAction(Element e) {
    super(e);
  }

  ContainerAction(String label) {
    super(label);
  }

  protected abstract Element writeContainerParams(Element e) throws Exception;

  @Override
  protected Element writeExtraParams(Element e) throws Exception {
    // Sends the extra-parameter hook to the container parameters that each subclass must write.
    return writeContainerParams(e);
  }
}

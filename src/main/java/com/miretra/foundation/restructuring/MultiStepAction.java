/*
 * Bundles actions into one composite step saved as "multi-step". The constructor queues the steps
 * in the order given, and the result node comes from the last step that reports one.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import org.jdom.Element;

/**
 * Several actions performed, and undone, as one step.
 */
public class MultiStepAction extends CompositeAction {

  public static String typeName = "multi-step";

  MultiStepAction(Element e) {
    super(e);
  }

  public MultiStepAction(String label, RestructuringAction... steps) {
    super(label);
    for (RestructuringAction a : steps)
      actions.addAction(a);
  }

  @Override
  public String getTypeName() {
    return typeName;
  }

  /** The result of the last step. */
  @Override
  public HiNode getResultNode() {
    // Walking backwards means that for steps returning A then null, the result is A. An empty
    // action gives null.
    for (int i = actions.getActions().size() - 1; i >= 0; i--) {
      HiNode n = ((RestructuringAction) actions.getActions().get(i)).getResultNode();
      if (n != null)
        return n;
    }
    return null;
  }
}

package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.List;

/**
 * A group of restructuring steps applied and undone as one, such as realising several partitions
 * as folders. It is saved and loaded as a multi-step action.
 */
public class ActionGroup extends MultiStepAction {

  /**
   * Saved under the multi-step type name, so a saved group reloads as a MultiStepAction.
   */
  public ActionGroup(String label) {
    super(label);
  }

  /** Adds a step that turns the nodes of a partition into a folder of that name under parent. */
  public void addRealisation(String name, HiNode parent, List nodes) {
    // Each call adds one more RealisePartitionAction to the group's steps.
    actions.addAction(new RealisePartitionAction(name, parent, nodes));
  }
}

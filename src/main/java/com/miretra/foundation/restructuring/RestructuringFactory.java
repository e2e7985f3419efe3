package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.List;

/**
 * Makes the restructurings offered by the codemap layout choices and editing commands.
 */
public final class RestructuringFactory {

  private RestructuringFactory() {
  }

  /** Automatic structuring of the whole model into cohesive, levelized containers. */
  public static RestructuringAction suggest(boolean leafFolders) {
    return new AutoLevelize(leafFolders);
  }

  /** Flattening of the whole model: into its leaves, or into its leaf folders when false. */
  public static RestructuringAction collapse(boolean leafFolders) {
    return new Flatten(leafFolders);
  }

  /** Deep tidy of the whole model. */
  public static RestructuringAction tidyAway() {
    return new TidyAction();
  }

  public static AddDependencyOperation createAddDependency(HiNode from, HiNode to) {
    return new AddDependencyOperation(from, to);
  }

  public static RestructuringAction createDelete(List nodes) {
    return new DeleteGroupAction(nodes);
  }

  public static MultiStepAction createUnwrap(HiNode container) {
    // Labelled from the container, so a container labelled core gives "Unwrap core".
    return new MultiStepAction("Unwrap " + container.getLabel(true), new UnwrapAction(container));
  }

  /** An empty group to which steps are added, applied and undone as one. */
  public static ActionGroup createGroup(String label) {
    return new ActionGroup(label);
  }

  public static RestructuringAction createWrap(List nodes, HiNode parent, String name) {
    // Passes false as WrapAction's last argument, where the other wrap factories pass true.
    return new WrapAction(nodes, parent, name, false);
  }
}

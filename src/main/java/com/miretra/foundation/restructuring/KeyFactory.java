package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.List;

/**
 * Makes the restructuring actions offered by the codemap editing commands.
 */
public final class KeyFactory {

  private KeyFactory() {
  }

  /** Flattening of the whole model into its leaves, optionally keeping leaf folders. */
  public static RestructuringAction create(boolean leafFolders) {
    return new Flatten(leafFolders);
  }

  /** Flattening of the whole model down to its leaf folders (the flat packages of a package view). */
  public static RestructuringAction create() {
    return create(false);
  }

  public static AddFolderAction createAddFolder(HiNode parent, String name) {
    return new AddFolderAction(parent, name);
  }

  public static AddFolderAction createAddEntity(HiNode parent, String name) {
    // An AddExtensionAction, returned under its AddFolderAction type.
    return new AddExtensionAction(parent, name);
  }

  public static CommentAction createCommentAction(HiNode node, String text) {
    return new CommentAction(node, text);
  }

  /** Wraps the nodes, which share a parent, into a new folder under that parent. */
  public static RestructuringAction createGroup(List nodes) {
    // Only the first node's parent is read; an empty list throws, and the other nodes must share
    // that parent.
    HiNode parent = ((HiNode) nodes.get(0)).getParent();
    // Gives group, or group with a number added, so the new folder clashes with no folder under
    // the parent.
    String name = RestructureHelper.uniqueName(RestructureHelper.buildNameRegistry(parent), "group", "folder");
    return new WrapAction(nodes, parent, name, true);
  }

  public static Move createMove(HiNode node, HiNode target) {
    return new Move(node, target);
  }

  public static TidyAction createTidyAction(HiNode node, boolean deep) {
    return new TidyAction(node, deep);
  }
}

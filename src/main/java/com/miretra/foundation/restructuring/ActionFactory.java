/*
 * Builds restructuring actions in two ways. The create method maps the "type" attribute of a saved
 * "action" element to the matching subclass, and read also loads that action's parameters. The
 * create* helpers wrap single constructor calls for the editing commands. Flatten and
 * auto-structure are wrapped in a HierarchyAction so each stays one undoable step.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeRef;

import java.util.List;

import org.jdom.Element;

/**
 * Makes restructuring actions, from their saved XML or for the usual edits of a codemap.
 */
public final class ActionFactory {

  /**
   * The private constructor leaves only the static methods, so the class is never instantiated.
   */
  private ActionFactory() {
  }

  /** Makes the action an "action" element describes, without loading its parameters. */
  public static RestructuringAction create(Element e) {
    // RestructuringAction.writeTo stores getTypeName under this attribute, so a saved action comes
    // back as the subclass whose type name matches here.
    String type = e.getAttributeValue("type");
    // A missing type fails here at once instead of reaching the unknown-type error below.
    if (type == null)
      throw new IllegalArgumentException("Restructuring action without type");
    // The checks run in order and the first equal name wins, so if two classes shared a type name,
    // the later one would never be built. The type name fields are public static and not final, so
    // reassigning one changes which elements match.
    if (type.equals(AddEdgeAction.addEdgeTypeName)) return new AddEdgeAction(e);
    if (type.equals(RemoveEdgeAction.typeName)) return new RemoveEdgeAction(e);
    if (type.equals(CommentAction.TYPE_NAME)) return new CommentAction(e);
    if (type.equals(AddExtensionAction.typeName)) return new AddExtensionAction(e);
    if (type.equals(AddFolderAction.typeName)) return new AddFolderAction(e);
    if (type.equals(IsolateGroupAction.TYPE_NAME)) return new IsolateGroupAction(e);
    if (type.equals(DeleteGroupAction.typeName)) return new DeleteGroupAction(e);
    if (type.equals(FlattenAction.typeName)) return new FlattenAction(e);
    if (type.equals(Flatten.typeName)) return new Flatten(e);
    if (type.equals(AutoLevelize.typeName)) return new AutoLevelize(e);
    if (type.equals(WrapAction.wrapTypeName)) return new WrapAction(e);
    if (type.equals(GroupWrap.typeName)) return new GroupWrap(e);
    if (type.equals(MoveNodesAction.typeName)) return new MoveNodesAction(e);
    if (type.equals(GroupMoveAction.groupMoveTypeName)) return new GroupMoveAction(e);
    if (type.equals(HierarchyAction.typeName)) return new HierarchyAction(e);
    if (type.equals(MultiStepAction.typeName)) return new MultiStepAction(e);
    if (type.equals(GroupRenameAction.typeName)) return new GroupRenameAction(e);
    if (type.equals(RealisePartitionAction.typeName)) return new RealisePartitionAction(e);
    // This action is built from the node reference stored under "source" in the "params" child,
    // not from the element itself.
    if (type.equals(HideNodeAction.TYPE_NAME))
      return new HideNodeAction(new NodeRef(e.getChild("params"), "source"));
    if (type.equals(MoveNodeAction.typeName)) return new MoveNodeAction(e);
    if (type.equals(Move.typeName)) return new Move(e);
    if (type.equals(RemoveContainerAction.typeName)) return new RemoveContainerAction(e);
    if (type.equals(RemoveNodeAction.TYPE_NAME)) return new RemoveNodeAction(e);
    if (type.equals(RenameAction.TYPE_NAME)) return new RenameAction(e);
    if (type.equals(TidyAction.typeName)) return new TidyAction(e);
    if (type.equals(UnhideAction.typeName)) return new UnhideAction(e);
    if (type.equals(UnwrapAction.typeName)) return new UnwrapAction(e);
    // Any type not listed above is refused rather than skipped, so loading stops at the first
    // unknown action.
    throw new IllegalArgumentException("Unknown restructuring action type: " + type);
  }

  /** Makes the action an element describes and loads its parameters. */
  public static RestructuringAction read(Element e) throws Exception {
    RestructuringAction a = create(e);
    // setup clears its pending element before loading, so the parameters are read at most once; if
    // loading throws, a later setup does not retry it.
    a.setup();
    return a;
  }

  /**
   * Same result as read, under another name.
   */
  public static RestructuringAction load(Element e) throws Exception {
    return read(e);
  }

  /** The action a flat structure starts from: a deep tidy of the whole model. */
  public static RestructuringAction defaultKey() {
    return new TidyAction();
  }

  /** Flattening of the whole model, optionally also of folders holding only leaves. */
  public static RestructuringAction key(boolean flattenLeafFolders) {
    return new FlattenAction(flattenLeafFolders);
  }

  /**
   * The new name is held by the action and only applied when the action is performed.
   */
  public static RenameAction createRename(HiNode node, String newName) {
    return new RenameAction(node, newName);
  }

  public static RestructuringAction createExtension(HiNode parent, String name) {
    return new AddExtensionAction(parent, name);
  }

  public static RestructuringAction createFolder(HiNode parent, String name) {
    return new AddFolderAction(parent, name);
  }

  /** Gives the node a created node was made as its name. */
  public static RestructuringAction createNode(NodeRef node, String name) {
    return new RenameAction(node, name);
  }

  public static RestructuringAction createMovedNode(NodeRef node, NodeRef parent, String name) {
    // Unlike createMove, this form takes node references and the name the node should have under
    // its new parent.
    return new Move(node, parent, name);
  }

  public static CommentAction createAnnotation(HiNode node, String text) {
    return new CommentAction(node, text);
  }

  public static RestructuringAction createHide(NodeRef node) {
    return new HideNodeAction(node);
  }

  /** A dependency taken out of the model. */
  public static RestructuringAction createMirroredRelation(HiNode source, HiNode target) {
    return new RemoveEdgeAction(source, target);
  }

  /** A dependency added by the user. */
  public static RestructuringAction createUserRelation(HiNode source, HiNode target) {
    return new AddEdgeAction(source, target);
  }

  public static RestructuringAction createDelete(List nodes, Object current) {
    return new DeleteGroupAction(nodes);
  }

  public static HierarchyAction createAutoStructure(HiNode node, Object options, boolean leafFolders) {
    // The HierarchyAction takes its label and source node from the inner AutoLevelize, so the
    // whole auto-structure is undone as one step.
    return new HierarchyAction(new AutoLevelize(node, 0, leafFolders));
  }

  public static HierarchyAction createFlatten(HiNode node, boolean leafFolders) {
    // As with auto-structure, the flatten is wrapped so its label and source node come from the
    // inner Flatten.
    return new HierarchyAction(new Flatten(node, leafFolders));
  }

  public static RestructuringAction createMove(HiNode node, HiNode target) {
    return new Move(node, target);
  }

  public static RestructuringAction createGroupMove(List nodes, HiNode from, HiNode target) {
    // The source parent is passed along with the nodes, so the move records where the group came
    // from.
    return new GroupMoveAction(nodes, from, target);
  }

  public static UnhideAction createUnhide(HiNode node) {
    return new UnhideAction(node);
  }
}

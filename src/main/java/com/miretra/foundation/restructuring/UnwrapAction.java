package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.List;

import org.jdom.Element;

/**
 * <p>
 * Title: UnwrapAction
 * </p>
 * 
 * <p>
 * Description: moves the children of a container into the container's parent.
 * The container is then removed. This is analogous to replacing a folder with
 * all the nodes it contains.
 * </p>
 */
public class UnwrapAction extends ContainerAction {

  public static String typeName = "unwrap";

  private NodeRef containerRef = null;

  /** the parent of the container, which receives its children */
  private HiNode resultNode = null;

  /**
   * @param e
   *                an input element to reconstruct from
   */
  UnwrapAction(org.jdom.Element e) {
    super(e);
  }

  /**
   * @param container
   *                the node whose children are moved to its parent
   */
  UnwrapAction(HiNode container) {
    // The container itself is not kept, only a reference, so the action can be saved and resolved
    // again later.
    super("Unwrap " + container.getLabel(true));
    this.containerRef = new NodeRef(container);
  }

  /** Release all node references */
  @Override
  public void reset() {
    super.reset();
    resultNode = null;
    // Sub actions are rebuilt on every execute, so they are thrown away here with the node
    // references.
    actions.clear();
  }

  /** the type (category) the action */
  @Override
  public String getTypeName() {
    return UnwrapAction.typeName;
  }

  /** the node that receives the unwrapped children */
  @Override
  public HiNode getResultNode() {
    return resultNode;
  }

  /** The container node from which the nodes are moved. */
  @Override
  public NavigatableItem getSourceItem() {
    return this.containerRef.getItem();
  }

  @Override
  public String validate() {
    String error = super.validate();

    if (error == null && containerRef == null)
      error = "Container cannot be null";

    return error;
  }

  /**
   * @param base
   *                the element to which the params are added
   */
  @Override
  protected Element writeContainerParams(Element base) throws Exception {
    Element paramsElement = new Element("params");
    base.addContent(paramsElement);
    containerRef.save("container", paramsElement);
    return paramsElement;
  }

  /**
   * loads info from the base element into the referrers.
   */
  @Override
  void load() throws Exception {
    Element paramsElement = baseElement.getChild("params");
    containerRef = new NodeRef(paramsElement, "container");
    super.load();
  }

  /**
   * A container with no children is still unwrapped: the only sub action is its removal.
   */
  @Override
  protected boolean allowsEmpty() {
    return true;
  }

  /**
   * Moves each child of the container to the container's parent, renaming
   * where names clash, and then removes the container.
   */
  @Override
  protected String execute(ModelGraph model, int opID) throws Exception {
    // Clearing first keeps a second execute from piling up the moves of an earlier run.
    actions.clear();
    HiNode container = containerRef.resolve(model, opID, false);
    if (container == null)
      return "Container not found.";

    resultNode = container.getParent();

    // The name map covers the parent's current children, so a moved child that clashes with a
    // sibling gets renamed first.
    NodeMap map = RestructureHelper.buildNameRegistry(container.getParent());

    RenameAction factoredRename = null;

    for (HiNode child : (List<HiNode>) container.getChildren()) {
      RenameAction childRename = RestructureHelper.reserveName(child, map);
      if (childRename == null) {
        actions.addAction(new MoveNodeAction(child, container.getParent()));
      } else {
        // A child with the same name and kind as the container clashes only because the container
        // still exists; once the container is removed it can take its old name back.
        if (child.getShortName(true).equals(container.getShortName(true)) &&
            child.getKind().equals(container.getKind()))
          factoredRename = childRename;
        actions.addAction(childRename);
        // The renamed child is moved by parent, new name and kind, not by node, because the rename
        // happens before this move runs.
        actions.addAction(new MoveNodeAction(
            child.getParent(),
            childRename.newName,
            child.getKind(),
            container.getParent()));
      }
    }

    // now remove the actual container
    actions.addAction(new RemoveNodeAction(container));
    // Runs after the container is removed, so the renamed child gets the container's name back
    // without a clash.
    if (factoredRename != null) {
      actions.addAction(new RenameAction(
          container.getParent(),
          factoredRename.newName,
          factoredRename.node.getKind(),
          factoredRename.node.getShortName(true)));
    }

    return super.execute(model, opID);
  }

}

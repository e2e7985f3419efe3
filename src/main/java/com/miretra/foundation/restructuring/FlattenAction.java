package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.Sorter;

import java.util.List;

import org.jdom.Element;

/**
 * <p>
 * Title: FlattenAction
 * </p>
 * 
 * <p>
 * Description: flattens out leaf children or all non-folder children of subtree
 * into the container node. The subtree is then removed. This is analogous to
 * replacing a folder with all the nodes it contains.
 * </p>
 */
public class FlattenAction extends ContainerAction {

  /**
   * A shared sorter keeps the order of moves the same on every run, so conflict renames are given
   * out in the same way each time.
   */
  private static final Sorter sorter =
      com.miretra.foundation.model.NodeOrder.createDefaultOrder();

  public static String typeName = "flatten";

  private NodeRef containerRef = null;

  /**
   * True means folders that hold only leaves are dissolved too; false keeps them and moves them
   * whole into the container.
   */
  private boolean flattenLeafFolders = true;

  /** the node which will contain all flattened nodes */
  private HiNode container = null;

  /**
   * @param e
   *                an input element to reconstruct from
   */
  FlattenAction(org.jdom.Element e) {
    super(e);
  }

  /**
   * Flatten root
   */
  FlattenAction(boolean flattenLeafFolders) {
    super("Flatten root");
    this.containerRef = new NodeRef();
    this.flattenLeafFolders = flattenLeafFolders;
  }

  /**
   * @param target
   *                the node to flatten
   * @param flattenLeafFolders
   *                true to also flatten folders that contain only leaves
   */
  FlattenAction(HiNode target, boolean flattenLeafFolders) {
    super("Flatten " + target.getLabel(true));
    this.containerRef = new NodeRef(target);
    this.flattenLeafFolders = flattenLeafFolders;
  }

  /** Release all node references */
  @Override
  public void reset() {
    super.reset();
    container = null;
    actions.clear();
  }

  /** the type (category) the action */
  @Override
  public String getTypeName() {
    return FlattenAction.typeName;
  }

  /** The container node from which the nodes are flattened. */
  @Override
  public NavigatableItem getSourceItem() {
    return this.containerRef.getItem();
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
    paramsElement.setAttribute("flattenLeafFolders", "" + this.flattenLeafFolders);
    return paramsElement;
  }

  /**
   * loads info from the base element into the referrers.
   */
  @Override
  void load() throws Exception {
    Element paramsElement = baseElement.getChild("params");
    containerRef = new NodeRef(paramsElement, "container");
    String string = paramsElement.getAttributeValue("flattenLeafFolders");
    if (string != null) {
      // A missing attribute keeps the default true, so actions saved without it load as before.
      this.flattenLeafFolders = Boolean.parseBoolean(string);
    }
    super.load();
  }

  @Override
  public String validate() {
    String error = super.validate();

    if (error == null && containerRef == null)
      error = "Container cannot be null";

    return error;
  }

  @Override
  protected boolean allowsEmpty() {
    return true;
  }

  /** the node into which the children are flattened */
  @Override
  public HiNode getResultNode() {
    return container;
  }

  @Override
  protected String execute(ModelGraph model, int opID) throws Exception {
    // Sub actions are rebuilt on each execute, so old moves are cleared first.
    actions.clear();
    container = containerRef.resolve(model, opID, false);
    if (container == null)
      return "Container not found.";
    // The map starts from the container's own children, and each rename records its new name, so
    // nodes flattened from different folders do not clash.
    NodeMap map = RestructureHelper.buildNameRegistry(container);
    flattenNodes(container, container, map);

    // When leaf folders are kept, they are moved up after all loose leaves have already been
    // placed.
    if (!flattenLeafFolders) {
      flattenLeaves(this.container, this.container, map);
    }

    // Removal of the emptied folders is queued last, so every move runs before its source folder
    // is removed.
    collapseFolder(container);

    return super.execute(model, opID);
  }

  /**
   * Moves the leaf folders below the container into the target.
   * 
   * @param target
   *                node being flattened into
   * @param container
   *                - folder being be flattened
   * @param hist
   *                conflicting names for the target nodes
   */
  private void flattenLeaves(HiNode target, HiNode container, NodeMap hist) {

    for (HiNode child : (List<HiNode>) sorter.sort(container.getChildren())) {
      if (child.isContainer()) {
        if (isLeafFolder(child)) {
          // Leaf folders already directly under the target stay where they are.
          if (child.getParent() == target)
            continue;

          RenameAction childRename = RestructureHelper.reserveName(child, hist);

          if (childRename == null) {
            actions.addAction(new MoveNodeAction(child, target));
          } else {
            actions.addAction(childRename);
            actions.addAction(new MoveNodeAction(child.getParent(), childRename.newName, child.getKind(), target));
          }
        } else {
          flattenLeaves(target, child, hist);
        }
      }
    }
  }

  private void flattenNodes(
      HiNode target,
      HiNode container,
      NodeMap hist) {

    for (HiNode child : (List<HiNode>) sorter.sort(container.getChildren())) {
      if (!child.isContainer()) {
        // Direct children of the target are already in place and are not moved.
        if (child.getParent() == target)
          continue;

        RenameAction childRename = RestructureHelper.reserveName(child, hist);

        if (childRename == null) {
          actions.addAction(new MoveNodeAction(child, target));
        } else {
          actions.addAction(childRename);
          actions.addAction(new MoveNodeAction(child.getParent(), childRename.newName, child.getKind(), target));
        }
      } else if (child.canHaveChildren()) {
        // When leaf folders are kept, their leaves are not flattened, so the folder moves as a
        // whole.
        if (this.flattenLeafFolders || !isLeafFolder(child)) {
          flattenNodes(target, child, hist);
        }
      }
    }
  }
  
  /**
   * Does this folder contain only leaves
   */
  private boolean isLeafFolder(HiNode folder) {
    if (!folder.isContainer())
      return false;
    
    // An empty folder does not count as a leaf folder, so it is always removed and never kept.
    if (folder.getChildren().size() == 0)
      return false;
    
    for (HiNode child : (List<HiNode>) folder.getChildren()) {
      if (child.isContainer())
        return false;
    }
    
    return true;
  }

  private void collapseFolder(HiNode folder) {
    // The top folder itself is never removed, only the folders below it.
    this.collapseFolders(folder, false);
  }

  private void collapseFolders(HiNode folder, boolean delete) {
    for (HiNode child : (List<HiNode>) folder.getChildren()) {
      if (child.isContainer()) {
        if (isLeafFolder(child)) {
          // Leaf folders are kept when flattening of them is off, and a root is never removed.
          if (!this.flattenLeafFolders || child.isRoot())
            continue;
          actions.addAction(new RemoveNodeAction(child));
        } else {
          // Nested folders are handled before their parent, so removals go from the deepest folder
          // upward.
          this.collapseFolders(child, true);
        }
      }

    }
    if (!delete)
      return;

    // A folder that holds only leaves is kept when leaf folders are not flattened.
    if (!this.flattenLeafFolders && isLeafFolder(folder))
      return;

    actions.addAction(new RemoveNodeAction(folder));

  }
  
}

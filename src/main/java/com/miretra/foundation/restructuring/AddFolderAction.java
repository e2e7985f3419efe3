package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.model.structure.FolderInfo;
import com.miretra.foundation.model.structure.FolderNode;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.key.DuplicateKeyException;

import org.jdom.Element;

/**
 * <p>
 * Title: AddFolderAction
 * </p>
 * 
 * <p>
 * Description: action to add a new category node to the model.
 * </p>
 */
public class AddFolderAction extends RestructuringAction {

  public static String typeName = "add-folder";

  /** the parent of the new node */
  protected NodeRef parentRef;

  /** The name of the folder to create */
  protected String name = null;

  /** the parent node that will contain the new folder's node */
  private HiNode parent = null;

  /** the created node */
  private HiNode createdNode = null;

  /**
   * @param e
   *                an input element to reconstruct from
   */
  AddFolderAction(org.jdom.Element e) {
    super(e);
  }

  /**
   * @param parent
   *                the existing parent node to which the action will add the
   *                new child
   * @param name
   *                the label of the new child
   */
  AddFolderAction(HiNode parent, String name) {
    // The default label reads "Add name to parent"; the parent must not be null here.
    this("Add " + name + " to " + parent.getLabel(true), parent, name);
  }

  /**
   * @param label
   *                the action label prefix
   * @param parent
   *                the existing parent node to which the action will add the
   *                new child
   * @param name
   *                the label of the new child
   */
  AddFolderAction(String label, HiNode parent, String name) {
    super(label);
    this.parent = parent;

    // Only the reference is saved, so the parent is resolved again on each execute.
    this.parentRef = new NodeRef(this.parent);
    this.name = name;
  }

  /** Release all node references */
  @Override
  public void reset() {
    super.reset();
    parent = null;
    createdNode = null;
  }

  /** The parent node from which the new folder is created. */
  @Override
  public NavigatableItem getSourceItem() {
    return this.parentRef.getItem();
  }

  public String getName() {
    return name;
  }

  public HiNode getCreatedNode() {
    return createdNode;
  }

  /** The tree node created by the action */
  @Override
  public HiNode getResultNode() {
    return getCreatedNode();
  }

  /** the type (category) the action */
  @Override
  public String getTypeName() {
    return typeName;
  }

  /**
   * Adds the name and the reference of the parent to the supplied base element.
   */
  @Override
  protected Element writeParams(Element base) throws Exception {
    Element paramsElement = new Element("params");
    base.addContent(paramsElement);

    paramsElement.setAttribute("name", name);

    parentRef.save("parent", paramsElement);

    return paramsElement;
  }

  /**
   * Cannot have null parent or blank name.
   * 
   * @return null if the action is fine in itself (but may still fail), and some
   *         human-readable reason otherwise
   */
  @Override
  public String validate() {
    if (parentRef == null)
      return "Parent cannot be null";

    // A name of only whitespace is refused as well as an empty one.
    if (name == null || name.trim().equals(""))
      return "New name cannot be empty";

    return null;
  }

  /**
   * Reconstructs the new item parameters from the base element.
   */
  @Override
  void load() throws Exception {
    Element paramsElement = baseElement.getChild("params");
    // A missing name attribute leaves the name null, which validate then rejects.
    name = paramsElement.getAttributeValue("name");
    parentRef = new NodeRef(paramsElement, "parent");
  }

  /**
   * Creates the new folder with the specified name under the parent node.
   */
  @Override
  protected String execute(ModelGraph model, int opID) throws Exception {
    try {
      this.parent = parentRef.resolve(model, opID, false);
      if (this.parent == null)
        return "Parent not found.";

      if (!this.parent.canHaveChildren())
        return "Parent cannot contain children";

      // The clash check only compares nodes of the same kind, so a folder and an extension may
      // share a name.
      if (RestructureHelper.hasChild(this.parent, name, getNodeKind(), null)) {
        return "Node with that name already exists.";
      }

      // The node is built only after the checks pass, so no id is taken from the metadata for a
      // refused create.
      this.createdNode = buildNode(model);

      // now add the node to the parent
      this.parent.addChild(this.createdNode);
      return null;
    } catch (DuplicateKeyException e) {
      return "Create node abandoned as name not unique.";
    }
  }

  protected HiNode buildNode(ModelGraph model) {
    // A root parent is given a null parent key and not the key of the root reference.
    if (parentRef.targetsRoot)
      return new FolderNode(new FolderInfo(model.root, null, name,
          model.metadata.nextId()));
    else
      return new FolderNode(new FolderInfo(model.root, parentRef.key,
          name, model.metadata.nextId()));
  }

  protected String getNodeKind() {
    return "folder";
  }

  /**
   * Adds identity of the created node to the default functionality.
   */
  @Override
  public boolean equals(Object that) {
    if (super.equals(that)) {
      // When both sides have created nodes they must be the same node; if either has none,
      // equality falls back to the base test alone.
      if (that instanceof AddFolderAction &&
          this.createdNode != null &&
          ((AddFolderAction) that).createdNode != null)
        return this.createdNode.equals(((AddFolderAction) that).createdNode);
      return true;
    }
    return false;
  }

  /**
   * Removes the created node.
   */
  @Override
  protected String undoExecute(int opID, boolean redo) throws Exception {

    // Nothing was created, for example because execute failed, so there is nothing to undo.
    if (this.createdNode == null)
      return null;

    // Protected nodes cannot be removed, so undo fails with the action label.
    if (this.createdNode.isProtected())
      return "Cannot undo \"" + label + "\".";

    return this.createdNode.remove() ? null : "Undo of create node failed.";
  }

  /** @return the created node */
  public HiNode getNewNode() {
    return this.createdNode;
  }

}

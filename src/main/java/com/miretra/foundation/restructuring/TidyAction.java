package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * <p>
 * Title: TidyAction
 * </p>
 * 
 * <p>
 * Description: moves the leaf children of container nodes into sub folders.
 * </p>
 */
public class TidyAction extends FolderGroupingAction {

  private HiNode target = null;

  private NodeRef targetRef = null;

  private boolean deep = false;

  public static String typeName = "tidy";

  /**
   * @param e
   *                an input element to reconstruct from
   */
  TidyAction(org.jdom.Element e) {
    super(e);
  }

  /**
   * Build an action to tidy the entire model
   */
  TidyAction() {
    this(null, true);
  }

  /**
   * @param target
   *                the node to tidy from, or null for the root
   * @param deep
   *                true to also tidy all descendants
   */
  TidyAction(HiNode target, boolean deep) {
    // A null target gives the label "Deep tidy" whatever the deep flag is.
    super((target == null ? "Deep tidy" : "Tidy") + (target == null ? "" : " from " + target.getLabel(false)));
    this.target = target;
    this.deep = deep;
    // A root target is stored as the root reference, the same as null, so it saves and resolves
    // the same way.
    if (this.target == null || this.target.isRoot())
      targetRef = new NodeRef();
    else
      targetRef = new NodeRef(this.target);
  }

  /**
   * @return the type (category) the action
   */
  @Override
  public String getTypeName() {
    return TidyAction.typeName;
  }

  /**
   * @param e
   *                the element to which the params are added
   */
  @Override
  protected Element writeGroupingParams(Element e) throws Exception {
    Element paramsElement = new Element("params");
    e.addContent(paramsElement);
    // Written as the text "true" or "false" so that load can read it back with a Boolean parse.
    paramsElement.setAttribute("deep", "" + new Boolean(this.deep).toString());
    targetRef.save("target", paramsElement);
    return paramsElement;
  }

  /**
   * Target reference must be set.
   * 
   * @return null if the action is fine in itself (but may still fail), and some
   *         human-readable reason otherwise
   */
  @Override
  public String validate() {
    if (targetRef == null)
      return "Source cannot be null";
    return null;
  }

  /**
   * loads info from the base element into the referrers.
   */
  @Override
  void load() throws Exception {
    Element paramsElement = baseElement.getChild("params");
    // With no params element, deep keeps its default false and the target reference stays as
    // constructed, and super.load is not called.
    if (paramsElement == null)
      return;

    if (!(paramsElement.getAttributeValue("deep") == null))
      this.deep = new Boolean(paramsElement.getAttributeValue("deep")).booleanValue();

    targetRef = new NodeRef(paramsElement, "target");
    super.load();
  }

  /**
   * Moves the leaf children of the target, and of its descendants when deep,
   * into a new sub folder.
   */
  @Override
  protected String execute(ModelGraph model, int opID) throws Exception {

    if (targetRef == null)
      return "Source not set";

    // Resolving may give null; both tidyNode and the deep pass then fall back to the model root.
    target = targetRef.resolve(model, opID, false);
    tidyNode(target != null ? target : model.root);

    if (deep)
      tidyRecursive(target != null ? target : model.root);
    
    return super.execute(model, opID);
  }

  private void tidyRecursive(HiNode node) {
    // Children are visited after their own parent was tidied, so the recursion also walks the
    // folders created by grouping if they are already in the child list.
    for (HiNode child : (List<HiNode>) node.getChildren()) {
      tidyNode(child);
      tidyRecursive(child);
    }
  }
  
  private void tidyNode(HiNode node) {
    if (node.canHaveChildren() && node.isContainer() && node.isEditable(false)) {
      List<HiNode> nodesToTidy = new ArrayList<HiNode>();
      for (HiNode child : (List<HiNode>) node.getChildren()) {
        if (!child.isContainer()) {
          nodesToTidy.add(child);
        }
      }
      // The root has no usable short name, so its leaves go into a folder named "(default)"; other
      // nodes give their own short name to the new folder.
      groupIntoFolder(node.isRoot() ? "(default)" : node.getShortName(false), node, nodesToTidy);
    }
  }
  
  /**
   * Tidy can never be undone, so its grouping moves are not reversed one by one.
   */
  @Override
  protected boolean isUndoable() {
    return false;
  }

}

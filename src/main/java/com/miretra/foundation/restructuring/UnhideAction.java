package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

/**
 * <p>
 * Title: UnhideAction
 * </p>
 * 
 * <p>
 * Description: Reveals a hidden node.
 * </p>
 */
public class UnhideAction extends RestructuringAction implements Reversible {

  /** the type (category) the action */
  public static String typeName = "unhide";

  /** a ref to the node to reveal */
  NodeRef sourceRef = null;

  /** the actual node to reveal */
  HiNode node = null;

  /**
   * @param e
   *                an input element to reconstruct from
   */
  UnhideAction(org.jdom.Element e) {
    super(e);
  }

  /**
   * @param node
   *                the node to reveal
   */
  UnhideAction(HiNode node) {
    // The node must not be null here, because its label is read and a reference is built from it.
    super("Unhide " + node.getLabel(true));
    this.node = node;
    sourceRef = new NodeRef(this.node);
  }

  /**
   * @return false always
   */
  @Override
  public boolean canUndo() {
    // Reports no undo even though undoExecute can hide the node again.
    return false;
  }

  /** Release the node reference */
  @Override
  public void reset() {
    super.reset();
    node = null;
  }

  /** The node to reveal. */
  @Override
  public NavigatableItem getSourceItem() {
    return this.sourceRef.getItem();
  }

  public HiNode getNode() {
    return node;
  }

  /** the type (category) the action */
  @Override
  public String getTypeName() {
    return typeName;
  }

  /** the node on which the action operates */
  @Override
  public HiNode getResultNode() {
    return node;
  }

  /**
   * Adds the reference of the source node to the supplied base element.
   */
  @Override
  protected Element writeParams(Element base) throws Exception {
    Element paramsElement = new Element("params");
    base.addContent(paramsElement);
    sourceRef.save("source", paramsElement);
    return paramsElement;
  }

  /**
   * Reconstructs the source node of the restructuringaction from a base
   * element.
   */
  @Override
  void load() throws Exception {
    Element paramsElement = baseElement.getChild("params");
    sourceRef = new NodeRef(paramsElement, "source");
  }

  /**
   * @return null if the action is fine in itself (but may still fail), and some
   *         human-readable reason otherwise
   */
  @Override
  public String validate() {
    if (sourceRef == null)
      return "Source cannot be null";
    return null;
  }

  /**
   * Reveals the <code>source</code> node.
   */
  @Override
  protected String execute(ModelGraph model, int opID) throws Exception {

    // The node is resolved again on every execute, so a stale node from an earlier run is
    // replaced.
    node = sourceRef.resolve(model, opID, false);
    if (node == null)
      return "Source not found.";

    return node.unhide() ? null : "Unhide failed.";
  }

  @Override
  protected java.lang.String undoExecute(int opID, boolean redo) throws
      java.lang.Exception {

    // Uses the node from the last execute; after reset it is null.
    return node.hide(true) ? null : "Unfilter undo failed.";
  }

}

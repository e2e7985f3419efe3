package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * <p>
 * Title: CompositeAction
 * </p>
 * 
 * <p>
 * Description: Master action composed on several child actions.
 * </p>
 */
public abstract class CompositeAction extends RestructuringAction {

  public final ActionSet actions = new ActionSet();

  CompositeAction(org.jdom.Element e) {
    super(e);
  }

  CompositeAction(String labelPrefix) {
    super(labelPrefix);
  }

  /**
   * Calls reset on each sub action and then releases its own model references.
   */
  @Override
  public void reset() {
    super.reset();
    // Sub actions are reset after this action's own references are released.
    for (RestructuringAction action : (List<RestructuringAction>) actions.items)
      action.reset();
  }

  /**
   * @return whether or not the composite action can be constructed and
   *         populated with no sub actions.
   */
  protected boolean allowsEmpty() {
    return false;
  }

  /**
   * Nested composites are expanded depth first, keeping the order of execution, so the result
   * holds only leaf actions.
   */
  public List flatten() {
    List list = new ArrayList();
    for (RestructuringAction action : (List<RestructuringAction>) actions.items) {
      if (action instanceof CompositeAction) {
        list.addAll(((CompositeAction) action).flatten());
      } else {
        list.add(action);
      }
    }
    return list;
  }

  /**
   * @return null if the action is fine in itself (but may still fail), and some
   *         human-readable reason otherwise
   */
  @Override
  public String validate() {
    // Validation stops at the first failing sub action and returns its message.
    if (actions.getActions().size() == 0 && !allowsEmpty())
      return "Composite action set empty";
    for (RestructuringAction action : (List<RestructuringAction>) actions.getActions()) {
      String string = action.validate();
      if (string != null)
        return string;
    }
    return null;
  }

  /**
   * Adds all sub actions to the supplied action element.
   */
  @Override
  protected final Element writeParams(Element action) throws Exception {
    Element set = new Element("composite-set");
    action.addContent(set);

    // An empty set is refused when saving as well, so a saved composite can always be loaded back
    // unless its subclass allows empty.
    if (actions.getActions().size() == 0 && !allowsEmpty())
      throw new IllegalStateException("Composite action has no actions!!!");

    for (RestructuringAction subAction : (List<RestructuringAction>) actions.getActions())
      subAction.writeTo(set);

    return set;
  }

  /**
   * Loads the sub actions from the base element.
   */
  @Override
  void load() throws Exception {
    // Clearing first means loading twice does not double the set; a missing element or set leaves
    // it empty without the empty check.
    actions.clear();
    if (baseElement == null)
      return;
    Element set = baseElement.getChild("composite-set");
    if (set == null)
      return;

    List children = set.getChildren();
    for (Iterator i = children.iterator(); i.hasNext();) {
      Element e = (Element) i.next();
      RestructuringAction action = ActionFactory.create(e);
      actions.addAction(action);
    }

    if (actions.getActions().size() == 0 && !allowsEmpty())
      throw new IllegalStateException("Composite action has no actions!!!");
    // Each sub action is created before any loads its own params, so the whole set exists before a
    // load error can be thrown.
    for (RestructuringAction action : (List<RestructuringAction>) actions.getActions()) {
      action.load();
    }
  }

  @Override
  String execute(ModelGraph model, int opID) throws Exception {
    String failure = null;
    boolean success = false;

    // Every sub action runs even after one fails; the composite succeeds if at least one of them
    // does.
    for (RestructuringAction action : (List<RestructuringAction>) actions.getActions()) {
      action.setUndoing(false);

      failure = action.perform(model, opID);

      if (failure != null) {
        HeadwayLogger.info("[Info] Sub action failed with: " + failure + " : " + action);
      } else {
        success = true;
      }
    }

    if (success)
      return null;

    // When all fail, the message of the last failure is returned; an empty set counts as success.
    return actions.getActions().size() > 0
        ? (failure != null ? failure : "All sub actions failed")
        : null;

  }

  /** Undo actions should be performed in reverse order */
  @Override
  String undoExecute(int opID, boolean forced) throws Exception {
    boolean success = false;
    String failure = null;

    List t = actions.getActions();
    // Undo runs from last to first so later steps, such as moves after renames, are reversed
    // before the steps they depend on.
    for (int i = t.size() - 1; i >= 0; i--) {
      RestructuringAction action = (RestructuringAction) t.get(i);

      action.setUndoing(true);

      failure = action.undo(opID, forced);

      if (failure != null) {
        HeadwayLogger.info("[Info] Sub action-undo failed with: " + failure + " : " + action);
      } else {
        success = true;
      }
    }

    if (success)
      return null;

    return t.size() > 0 ? (failure != null ? failure : "All sub actions failed") : null;
  }

  @Override
  public String toString() {
    // act as a proxy for the single contained sub-action if there is only one

    if (actions.items.size() == 1)
      return actions.items.get(0).toString();

    return super.toString();
  }

  public List getSubActions() {
    return actions.items;
  }

  @Override
  public List getChildActions() {
    return getSubActions();
  }

  public List getActions() {
    return actions.getActions();
  }

}

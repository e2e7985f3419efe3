package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.Collections;
import java.util.List;

import org.jdom.Element;

/**
 * One step of a restructuring of the model (move, rename, wrap, hide, ...). An action can be
 * saved to and read from XML, performed on a model and rolled back.
 */
public abstract class RestructuringAction {

  /** The element the action was read from, under each name its subclasses use; null if made in code. */
  protected Element element, actionElement, baseElement, xml;

  /** The action's label, under each name its subclasses use. */
  protected String label, name, displayName;
  public String description;

  private Element setupData;
  public boolean applied;
  private boolean executed, undoing, undone;
  private Checkpoint checkpoint;

  protected RestructuringAction(Element e) {
    // All four element fields hold the same element, so a subclass may read any of them.
    element = actionElement = baseElement = xml = e;
    // A non-null setupData means the parameters are not loaded yet; setup loads them once.
    setupData = e;
    // A missing label attribute gives a null label, which writeTo then leaves out.
    setLabel(e.getAttributeValue("label"));
  }

  protected RestructuringAction(String label) {
    setLabel(label);
  }

  private void setLabel(String text) {
    // All four label fields, public description among them, get the same text; a later change to
    // one does not change the others.
    label = name = displayName = description = text;
  }

  // ------------------------------------------------------------ description

  /** The type name under which the action is saved. */
  public abstract String getTypeName();

  /** Null if the action is fine in itself (it may still fail), else the reason it is not. */
  public abstract String validate();

  public String getLabel() {
    return label;
  }

  /** The node the action starts from, if known. */
  public HiNode getSourceNode() {
    // By default the source is the result node; a subclass with a different start node overrides
    // this.
    return getResultNode();
  }

  /** The node the action produced or acted on, if known. */
  public HiNode getResultNode() {
    return null;
  }

  public HiNode getNode() {
    return getSourceNode();
  }

  public NavigatableItem getNavigatableItem() {
    return null;
  }

  public NavigatableItem getNavigatable() {
    return getNavigatableItem();
  }

  public NavigatableItem getSourceItem() {
    return getNavigatable();
  }

  public List getChildActions() {
    return Collections.EMPTY_LIST;
  }

  // ------------------------------------------------------------ saving and loading

  /** Adds this action, as an "action" element, to the parent and returns it. */
  Element writeTo(Element parent) throws Exception {
    // The type attribute is what ActionFactory.create picks the class by when reading back.
    Element e = new Element("action");
    e.setAttribute("type", getTypeName());
    if (label != null)
      e.setAttribute("label", label);
    parent.addContent(e);
    // Base parameters are written before those a subclass adds.
    writeParams(e);
    writeExtraParams(e);
    return e;
  }

  public void save(Element parent) throws Exception {
    writeTo(parent);
  }

  public Element serialize(Element parent) throws Exception {
    return writeTo(parent);
  }

  /** Writes the parameters of the action into its element. */
  protected Element writeParams(Element e) throws Exception {
    return saveParams(e);
  }

  protected Element saveParams(Element e) throws Exception {
    return e;
  }

  /** Writes parameters added by a subclass beside those of its parent class. */
  protected Element writeExtraParams(Element e) throws Exception {
    return e;
  }

  /** Reads the parameters from the element the action was created from. */
  void load() throws Exception {
    readParams();
  }

  void readParams() throws Exception {
  }

  /** Loads the parameters if that was not done yet. */
  public void setup() throws Exception {
    // Cleared before loading, so a load that throws is not tried again by a later setup call.
    if (setupData != null) {
      setupData = null;
      load();
    }
  }

  /** The element still to be loaded by setup, or null once loaded. */
  public Element getSetupData() {
    return setupData;
  }

  // ------------------------------------------------------------ performing

  abstract String execute(ModelGraph model, int opID) throws Exception;

  /**
   * By default undo fails with a message; a subclass overrides this to undo anything.
   */
  String undoExecute(int opID, boolean forced) throws Exception {
    return "Cannot undo \"" + label + "\".";
  }

  protected String undo(int opID, boolean forced) throws Exception {
    return undoExecute(opID, forced);
  }

  /** Validates and executes the action; null on success, else the reason it failed. */
  public String perform(ModelGraph model, int opID) {
    // An action that fails validation is not executed, but is still marked executed, with the
    // reason as its error.
    String err = validate();
    if (err == null) {
      try {
        err = execute(model, opID);
      } catch (Exception e) {
        // Exceptions become error strings; one with no message falls back to its toString.
        err = e.getMessage() != null ? e.getMessage() : e.toString();
      }
    }
    // These flags are set on failure too: executed is true, applied only if err is null, and
    // undone is cleared.
    executed = true;
    applied = err == null;
    undone = false;
    return err;
  }

  public String apply(ModelGraph model, int opID) {
    return perform(model, opID);
  }

  /** Undoes a performed action; null on success, else the reason it failed. */
  public String rollback(int opID, boolean forced) {
    // An action that was never applied counts as undone: null, without calling undo.
    if (!applied)
      return null;
    String err;
    try {
      err = undo(opID, forced);
    } catch (Exception e) {
      err = e.getMessage() != null ? e.getMessage() : e.toString();
    }
    // On failure the action stays applied, so a later rollback can try again.
    if (err == null) {
      applied = false;
      undone = true;
    }
    return err;
  }

  public String performUndo(int opID, boolean forced) {
    return rollback(opID, forced);
  }

  /** Releases the nodes resolved by the last run. */
  public void reset() {
    // Clears only executed; applied and undone keep their values.
    executed = false;
  }

  public boolean isApplied() {
    return applied;
  }

  private boolean autoCommit = false;

  /** An auto-commit action is committed as soon as it is applied, without asking. */
  public void setAutoCommit(boolean autoCommit) {
    this.autoCommit = autoCommit;
  }

  public boolean isAutoCommit() {
    return autoCommit;
  }

  /** The original qualified name of the node the action starts from, as a transformation pattern. */
  public String getFromPattern() {
    // Gives an empty pattern, not null, when there is no source node.
    return getSourceNode() == null ? "" : getSourceNode().getOriginalName(true);
  }

  /** The qualified name of the node the action results in, as a transformation pattern. */
  public String getToPattern() {
    // Uses the current qualified name, where getFromPattern uses the original one.
    return getResultNode() == null ? "" : getResultNode().getQualifiedName(true);
  }

  public void setApplied(boolean applied) {
    this.applied = applied;
  }

  public boolean isExecuted() {
    return executed;
  }

  public void setExecuted(boolean executed) {
    this.executed = executed;
  }

  public void setUndoing(boolean undoing) {
    this.undoing = undoing;
  }

  public boolean isUndoing() {
    return undoing;
  }

  public void setUndone(boolean undone) {
    this.undone = undone;
  }

  /** False for an action marked as undone, which is then replayed as an undo. */
  public boolean shouldPerform() {
    return !undone;
  }

  protected boolean isUndoable() {
    return true;
  }

  public boolean canUndo() {
    return isUndoable();
  }

  /** Structural actions are recorded in the history; filters (Reversible) are kept apart. */
  public boolean isRecordable() {
    // Decided by type alone: any class implementing Reversible is left out, whatever its
    // isReversible returns.
    return !(this instanceof Reversible);
  }

  public Checkpoint getCheckpoint() {
    return checkpoint;
  }

  public void setCheckpoint(Checkpoint checkpoint) {
    this.checkpoint = checkpoint;
  }

  // ------------------------------------------------------------ object

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RestructuringAction))
      return false;
    RestructuringAction a = (RestructuringAction) o;
    // Parameters are ignored: two actions of one type with equal labels are equal even when they
    // act on different nodes.
    return getTypeName().equals(a.getTypeName()) && (label == null ? a.label == null : label.equals(a.label));
  }

  @Override
  public int hashCode() {
    // Built from the same two fields as equals, so equal actions get equal hash codes.
    return getTypeName().hashCode() * 31 + (label != null ? label.hashCode() : 0);
  }

  @Override
  public String toString() {
    // Null when the action has no label.
    return label;
  }
}

package com.miretra.foundation.layering;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Defaults describe an ordinary active, editable entry; subclasses override only what differs.
 */
public abstract class LayeringEntry implements com.miretra.foundation.partition.PartitionEntry {

  private ArrayList items = null;

  protected boolean flag = false;

  public boolean isActive() {
    return true;
  }

  /** Lazily created list of items */
  public ArrayList getItems() {
    if (items == null)
      items = new ArrayList();
    return items;
  }

  protected ArrayList auxiliaryItems = null;
  public ArrayList getAuxiliaryItems() {
    if (auxiliaryItems == null)
      auxiliaryItems = new ArrayList();
    return auxiliaryItems;
  }

  public abstract boolean isNewEntry();

  public boolean isTextual() {
    return false;
  }

  public boolean isFlagged() {
    return flag;
  }

  /** A conditional (flagged) entry is applied only while it is enabled. */
  public boolean isConditional() {
    return isFlagged();
  }

  /** The items the entry resulted in; the same list as getItems. */
  public ArrayList getNodes() {
    return getItems();
  }

  /** False when the entry turned out to do nothing. */
  public boolean succeeded() {
    return !isVoid();
  }

  /** True if the entry changed the model rather than only the view. */
  public boolean changesModel() {
    return isNewEntry() && !isVoid();
  }

  public boolean isAllowed() {
    return true;
  }

  public boolean isLongForm() {
    return true;
  }

  public boolean isVoid() {
    return false;
  }

  public LayeringItem getOwner() {
    return null;
  }

  /**
   * Follows isNewEntry unless a subclass overrides it.
   */
  public boolean isCreatable() {
    return isNewEntry();
  }

  public boolean isEnabled() {
    return true;
  }

  public abstract Grid getModel();

  public abstract void navigate();

  // The protocol of the code map commands; the defaults describe a plain entry.

  /** Carries out the entry; by default the same as navigate. */
  public void execute() {
    navigate();
  }

  /** Carries out the entry; by default the same as navigate. */
  public void perform() {
    navigate();
  }

  /** True if the entry may be offered at all. */
  public boolean isAvailable() {
    return isEnabled();
  }

  /** True if the entry is enabled even when nothing is selected. */
  public boolean isEnabledWithoutSelection() {
    return false;
  }

  /** True if no other entry may run at the same time. */
  public boolean isExclusive() {
    return true;
  }

  public boolean isUndoable() {
    return true;
  }

  /** True if the entry is recorded in the history of edits. */
  public boolean isRecordable() {
    return isNewEntry();
  }

  /** True if expanding stops at leaf cells. */
  public boolean isStopAtLeaf() {
    return false;
  }

  /** The item the entry ended on, or null. */
  public LayeringItem getCurrent() {
    return getOwner();
  }

  /** True if items may be dropped onto themselves. */
  public boolean allowsDropOnSelf() {
    return false;
  }

  /** True if the selection stays as it was after the entry ran. */
  public boolean keepsSelection() {
    return true;
  }

  /** True if the whole view must be refreshed after the entry ran. */
  public boolean needsFullRefresh() {
    return true;
  }

  /** The model nodes the entry changed; the same list as getItems. */
  public ArrayList getAffectedNodes() {
    return getItems();
  }

  public boolean isEditable() {
    return true;
  }

  public boolean isByteLike() {
    return true;
  }

  public Point2D getLocation() {
    return null;
  }

}

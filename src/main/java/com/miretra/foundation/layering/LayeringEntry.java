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

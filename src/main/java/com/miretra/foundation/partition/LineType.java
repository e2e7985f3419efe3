package com.miretra.foundation.partition;

/**
 * The attributes of an item of a partitioned view: its view flags (marked, selected, tagged),
 * the change state and the kind of line it is drawn with, tallied up from the items it groups.
 */
public class LineType implements com.miretra.foundation.model.Taggable {

  private boolean marked;
  private boolean selected;
  private boolean tagged;
  private int state;
  private int kind;
  private int category;
  private int direction;
  private int variant;
  private int count;

  public boolean isMarked() { return marked; }
  public void setMarked(boolean marked) { this.marked = marked; }

  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }

  public boolean isTagged() { return tagged; }
  public void setTagged(boolean tagged) { this.tagged = tagged; }

  /** The change state bits (1 new, 2 removed) of the item and everything tallied into it. */
  public int getState() { return state; }

  public int getKind() { return kind; }
  public int getCategory() { return category; }
  public int getDirection() { return direction; }
  public int getVariant() { return variant; }

  /** The number of items tallied into this one. */
  public int getCount() { return count; }

  /** Forgets everything tallied; the view flags stay. */
  public void clear() {
    // tagged is reset as well, because merge rebuilds it from the parts; only marked and selected
    // stay.
    state = 0;
    kind = 0;
    category = 0;
    direction = 0;
    variant = 0;
    count = 0;
    tagged = false;
  }

  /** Combines the attributes of a part of this item (an edge merged into a relation). */
  public void merge(LineType other) {
    // The bits are or-ed, so a relation is new (1) or removed (2) if any part is; both together
    // give 3.
    state |= other.state;
    // kind and category keep the highest value among the parts.
    kind = Math.max(kind, other.kind);
    category = Math.max(category, other.category);
    direction |= other.direction;
    variant |= other.variant;
    tagged |= other.tagged;
    count += other.count;
  }

  /** Tallies one grouped item into this one. */
  public void add(LineType other) {
    // merge adds the other item's tally, and this counts the item itself: adding a tally of 2 to
    // an empty one gives 3.
    merge(other);
    count++;
  }
}

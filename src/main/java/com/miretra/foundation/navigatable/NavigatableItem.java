package com.miretra.foundation.navigatable;

/**
 * An item of a report (an offender, an action's subject, ...) that the user can navigate to by
 * its path in the model.
 */
public class NavigatableItem {

  /** The full name of the item. */
  public final String name;
  /** The item's type, e.g. "class" or "package". */
  public final String type;
  /** The model path to navigate to, or null. */
  public final String path;
  /** Extra data carried by the item, or null. */
  public final Object data;
  /** The position of the item in the report it came from. */
  public int index;

  /**
   * index is not set here; it starts at 0 and is left for the caller.
   */
  public NavigatableItem(String name, String type, String path, Object data) {
    this.name = name;
    this.type = type;
    this.path = path;
    this.data = data;
  }

  /** Whether the item can be navigated to. */
  public boolean hasPath() {
    // An empty path counts as no path, just like null.
    return path != null && path.length() > 0;
  }

  /** The path to navigate to, or the name when there is no path. */
  public String getPathToNavigateTo() {
    // Falls back to the name, so callers still get a target when the path is null or empty.
    return hasPath() ? path : name;
  }

  @Override
  public String toString() {
    return name;
  }
}

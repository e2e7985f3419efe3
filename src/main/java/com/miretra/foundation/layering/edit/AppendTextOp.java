package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;

/**
 * Sets the exclude patterns of a diagram, or appends to them when append is true.
 */
public class AppendTextOp extends ModifyModelAction {

  private final boolean append;

  public AppendTextOp(Grid target, String value, boolean append) {
    super(target, value);
    this.append = append;
  }

  @java.lang.Override
  public boolean isNewEntry() {
    return true;
  }

  @java.lang.Override
  public void navigate() {
    String old = target.getRoot().getExcludes();
    // Blank input counts as null; when not appending, it clears the excludes.
    String text = value != null && value.trim().length() > 0 ? value.trim() : null;
    if (append && old != null && old.length() > 0)
      text = text == null ? old : old + "," + text;
    target.getRoot().setExcludes(text);
  }
}

/*
 * Removes overrides. A given override is taken from its source cell, and a given cell loses each
 * override its iterator yields. Items of other kinds are ignored.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Override;

import java.util.Collection;

/**
 * Drops the overrides of the selected cells, or the selected overrides themselves.
 */
public class DeleteOverrideOp extends CellEditOp {

  public DeleteOverrideOp(Collection items) {
    super(items);
  }

  @java.lang.Override
  public void navigate() {
    for (Object o : cells) {
      if (o instanceof Override) {
        Override ov = (Override) o;
        // The override is removed through the cell that holds it.
        ov.getSource().removeOverride(ov);
      } else if (o instanceof Cell) {
        Cell c = (Cell) o;
        for (java.util.Iterator i = c.overrideIterator(); i.hasNext();)
          c.removeOverride((Override) i.next());
      }
    }
  }
}

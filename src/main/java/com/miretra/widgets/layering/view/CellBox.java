package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.AbstractGrid;

/**
 * The box a cell is drawn in, as its decorations see it: the controller that tracks their items and the details of
 * the layering that owns the cell.
 */
public class CellBox {

  /**
   * What a decoration needs to know about the layering its cell sits in.
   */
  public static class Details {
    public final AbstractGrid owner;

    public Details(AbstractGrid owner) {
      this.owner = owner;
    }
  }

  /**
   * Public and final: decorations reach the controller directly, but it cannot be replaced.
   */
  public final DiagramController controller;
  public final Details details;

  public CellBox(DiagramController controller, AbstractGrid owner) {
    this.controller = controller;
    // Each box builds its own Details, even when boxes share an owner.
    this.details = new Details(owner);
  }

  /**
   * Registers a decoration label with the controller so that it can be picked.
   */
  public void addLabel(OperatorLabel label) {
    controller.addItem(label);
  }
}

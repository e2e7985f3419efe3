package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.runtime.EditTarget;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries an edit target (and the diagram it came from) in a drag onto a diagram. Drag sources switch dragging
 * off while their drag runs and reset it when the drag ends.
 */
public class DiagramTransferable implements Transferable {

  public static final DataFlavor FLAVOR = new DataFlavor(TransferData.class, "Layering cells");

  /**
   * One flag shared by all drags in the process. It is volatile, so a read from another thread
   * sees the latest set or reset.
   */
  private static volatile boolean active = true;

  private final TransferData data;

  public DiagramTransferable(EditTarget target) {
    this(target, null);
  }

  public DiagramTransferable(EditTarget target, Object sourceDiagram) {
    // The target is cast to Cell, so an edit target that is not a Cell fails here with a
    // ClassCastException.
    this.data = new TransferData(new Cell[] { (Cell) target }, sourceDiagram);
  }

  public static void setActive(boolean value) {
    active = value;
  }

  /**
   * True unless a drag is running.
   */
  public static boolean isActive() {
    return active;
  }

  /**
   * Called when a drag ends.
   */
  public static void reset() {
    active = true;
  }

  public DataFlavor[] getTransferDataFlavors() {
    // A new array on every call, so a caller changing it does not affect other callers.
    return new DataFlavor[] { FLAVOR };
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return FLAVOR.equals(flavor);
  }

  /**
   * Every supported call returns the same TransferData object.
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return data;
  }
}

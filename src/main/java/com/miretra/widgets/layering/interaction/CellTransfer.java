package com.miretra.widgets.layering.interaction;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.widgets.layering.dnd.TransferData;

/**
 * Cells dragged out of a diagram; the diagram refuses a drop onto the diagram they came from.
 */
public class CellTransfer extends TransferData {

  public final Grid sourceDiagram;

  public CellTransfer(Cell[] cells, Grid sourceDiagram) {
    // The grid is also stored as the generic source, so code reading TransferData.source sees the
    // same object.
    super(cells, sourceDiagram);
    this.sourceDiagram = sourceDiagram;
  }
}

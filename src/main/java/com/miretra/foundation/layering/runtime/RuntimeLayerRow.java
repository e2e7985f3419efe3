package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Grid2;

/**
 * A row of a running diagram; its cells are runtime items.
 */
public class RuntimeLayerRow extends ItemGroup {

  public RuntimeLayerRow(Grid2 grid) {
    super(grid);
  }
}

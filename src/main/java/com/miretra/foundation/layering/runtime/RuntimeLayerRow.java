package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.AbstractGrid;

/**
 * A row of a running diagram; its cells are runtime items.
 */
public class RuntimeLayerRow extends ItemGroup {

  public RuntimeLayerRow(AbstractGrid grid) {
    super(grid);
  }
}

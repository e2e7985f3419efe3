/*
 * String column, 450 wide and with no header set, that shows each row object unchanged.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.table.ObjectColumn;

class PlainColumn extends ObjectColumn {
  public PlainColumn() {
    super();
    super.setColumnClass(String.class);
    super.setPreferredWidth(450);
  }

  @Override
  public Object getValue(Object obj) {
    return obj;
  }
}

/*
 * Integer column, 40 wide, that shows getCount() for BrowserModeListener rows and passes any other
 * row object through unchanged.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.build.maven.BrowserModeListener;
import com.miretra.widgets.table.ObjectColumn;

class OccurenceColumn extends ObjectColumn {
  public OccurenceColumn() {
    super();
    super.setHeader("Occurence");
    super.setColumnClass(Integer.class);
    super.setPreferredWidth(40);
  }

  @Override
  public Object getValue(Object obj) {
    if(obj instanceof BrowserModeListener) {
      return ((BrowserModeListener)obj).getCount();
    }
    else {
      return obj;
    }
  }
}

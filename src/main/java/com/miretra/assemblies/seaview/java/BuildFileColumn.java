/*
 * Table column, 250 wide with a String column class, that shows a ProjectLayout row's build file
 * and yields null for any row that is not a ProjectLayout.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.build.maven.ProjectLayout;
import com.miretra.widgets.table.ObjectColumn;

class BuildFileColumn extends ObjectColumn {
  public BuildFileColumn() {
    super();
    super.setHeader("BuildFile");
    super.setColumnClass(String.class);
    super.setPreferredWidth(250);
  }

  @Override
  public Object getValue(Object obj) {
    if(obj instanceof ProjectLayout) {
      ProjectLayout p = (ProjectLayout)obj;
      return p.getBuildFile() == null ? null : p.getBuildFile();
    }
    else {
      return null;
    }
  }
}

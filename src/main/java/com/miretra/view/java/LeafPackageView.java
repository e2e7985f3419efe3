/*
 * Marks non-folder structure nodes and groups each class by the package part of its qualified path
 * name.
 */
package com.miretra.view.java;

import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.NodeMarker;
import com.miretra.util.key.Keyed;

public class LeafPackageView extends NodeMarker {

  public String getTypeKey() {
    return "package";
  }

  public String getDisplayName() {
    return "Package";
  }

  public String getLabel() {
    return "Leaf package";
  }

  public String getSeparator() {
    return ".";
  }

  @Override
  public NodeFilter getNodeFilter() {
    return NodeTypes.getInstance().notFolderFilter;
  }

  @Override
  protected String getGroupName(Keyed k) {
    if (k instanceof ClassNode) {
      // For com.acme.Foo the package is com.acme; a name with no dot goes to (default), while keys
      // that are not classes get null.
      String pkg = getParentName(((ClassNode) k).getPathName(true));
      return pkg == null ? "(default)" : pkg;
    } else {
      return null;
    }
  }

  public String getParentName(String pkgName) {
    int i = pkgName.lastIndexOf('.');
    return i == -1 ? null : pkgName.substring(0, i);
  }

}

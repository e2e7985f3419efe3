/*
 * Marks nodes of the jar type and groups classes by the source path their resolved data reports,
 * with platform separators turned to '/'.
 */
package com.miretra.view.java;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.NodeMarker;
import com.miretra.util.key.Keyed;
import com.miretra.util.path.Path;

import java.io.File;

public class JarView extends NodeMarker {

  public String getTypeKey() {
    return "jar";
  }

  public String getDisplayName() {
    return getLabel();
  }

  public String getLabel() {
    return "Jar";
  }

  public String getSeparator() {
    return "/";
  }

  @Override
  public NodeFilter getNodeFilter() {
    return NodeTypes.getInstance().jarType;
  }

  @Override
  protected String getGroupName(Keyed k) {
    // Any exception, such as a key that is not a ClassNode failing the cast, gives a null group
    // name.
    try {
      Path fullPath = ((ClassNode) k).getClassData().getResolved().getSourcePath();
      return fullPath.toString().replace(File.separatorChar, '/');
    } catch (Exception x) {

      return null;
    }
  }

  @Override
  protected String getNodeLabel(HiNode node) {
    return node.getPathName(false).replace(File.separatorChar, '/');
  }

}

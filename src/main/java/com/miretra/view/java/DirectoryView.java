/*
 * Builds views whose structure is a folder hierarchy of packages. Because applyStructure is final,
 * every subclass gets this structure and varies only names, icons and restructurings; the base
 * list is not used, since FolderStructure builds from the view itself.
 */
package com.miretra.view.java;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.structure.FolderStructure;

import java.util.List;

/**
 * Arranges classes in a strict directory-like structure.
 */
public class DirectoryView extends ViewBuilder {

  public String getName() {
    return "Directory";
  }

  @Override
  public String getIconPath() {
    return "java/directory.gif";
  }

  public String getDescription() {
    return "Directory-style hierarchy where a 'package' may contain classes and 'sub-packages'";
  }

  @Override
  protected final void applyStructure(ModelGraph view, List base) {
    new FolderStructure(this, "package").build(view);
  }

}

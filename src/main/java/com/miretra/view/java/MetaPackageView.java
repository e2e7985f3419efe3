/*
 * Directory view named Package whose restructurings are the builders listed by a new
 * MetaRestructureBuilder, which also renames the builder keys of a built view; ViewBenchmark times
 * this view.
 */
package com.miretra.view.java;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.MetaRestructureBuilder;

import java.util.List;

public class MetaPackageView extends DirectoryView {

  @Override
  public String getName() {
    return "Package";
  }

  @Override
  public String getIconPath() {
    return "java/metapackage.gif";
  }

  @Override
  public String getDescription() {
    return "Flat package hierarchy augmented with meta-packages (groups of logical packages)";
  }

  @Override
  public List getRestructurings() {
    return new MetaRestructureBuilder(this).getBuilders();
  }

  @Override
  public void applyRestructuring(ModelGraph hiview) {
    new MetaRestructureBuilder(this).renameBuilderKeys(hiview);
  }

}

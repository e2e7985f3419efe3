/*
 * Directory view shown as a flat package structure: the offered restructurings and their
 * application both come from a new FlatRestructureBuilder, which lists its keys and replaces the
 * builder keys in a built view.
 */
package com.miretra.view.java;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.FlatRestructureBuilder;

import java.util.List;

public class FlatPackageView extends DirectoryView {

  @Override
  public String getName() {
    return "Flat Package";
  }

  @Override
  public String getIconPath() {
    return "java/package.gif";
  }

  @Override
  public String getDescription() {
    return "Logical Java hierarchy with a flat package structure";
  }

  @Override
  public List getRestructurings() {
    return new FlatRestructureBuilder(this).getKeys();
  }

  @Override
  public void applyRestructuring(ModelGraph hiview) {
    new FlatRestructureBuilder(this).replaceBuilderKeys(hiview);
  }

}

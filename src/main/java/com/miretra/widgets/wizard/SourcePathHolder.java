package com.miretra.widgets.wizard;

import com.miretra.util.source.SourcePathList;

/**
 * Wizard data that carries the source paths of a project.
 */
public interface SourcePathHolder {

  SourcePathList getSourcePaths();

  void setSourcePaths(SourcePathList paths);
}

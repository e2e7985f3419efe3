package com.miretra.widgets.wizard;

import java.util.List;

/**
 * Wizard data that carries the source paths of a project.
 */
public interface SourcePathHolder {

  List getSourcePaths();

  void setSourcePaths(List paths);
}

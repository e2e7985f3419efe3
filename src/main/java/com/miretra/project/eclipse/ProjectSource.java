package com.miretra.project.eclipse;

import com.miretra.analysis.core.workspace.entries.ProjectEntry;

/** A workspace project and its output folder: a row of the wizard's projects table, checked when enabled. */
public class ProjectSource extends ProjectEntry {

  public final String name;
  public final String path;
  public String outputPath;
  
  /**
   * New entries start enabled (selected); EclipseWorkspace.getEnabledPaths skips the disabled ones.
   */
  public ProjectSource(String name, String path, String absOutput) {
    super(name, path, true);
    this.name = name;
    this.path = path;
    this.outputPath = absOutput;
  }
  
  public void setEnabled(boolean enabled){
    setSelected(enabled);
  }

  public boolean isEnabled(){
    return isSelected();
  }
  
}

package com.miretra.project.eclipse;

public class ProjectSource {

  public final String name;
  public final String path;
  public String outputPath;
  
  /**
   * New entries start enabled; EclipseWorkspace.getEnabledPaths skips the disabled ones.
   */
  private boolean enabled = true;
    
  public ProjectSource(String name, String path, String absOutput) {
    this.name = name;
    this.path = path;
    this.outputPath = absOutput;
  }
  
  public void setEnabled(boolean enabled){
    this.enabled = enabled;
  }

  public boolean isEnabled(){
    return enabled;
  }
  
}

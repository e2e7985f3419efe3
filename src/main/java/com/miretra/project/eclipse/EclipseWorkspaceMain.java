package com.miretra.project.eclipse;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.util.Arrays;

/**
 * Manual entry point: loads a fixed workspace directory and logs the enabled output paths.
 */
public class EclipseWorkspaceMain {

  public static void main(String args[]){
    EclipseWorkspace ws=new EclipseWorkspace();
    try{
      ws.load(new File("c:\\vss\\dev\\s101"));
      HeadwayLogger.info(Arrays.toString(ws.getEnabledPaths().getPaths()));
    }
    catch(Exception ex){
      HeadwayLogger.severe("Exception parsing workspace");
      HeadwayLogger.logStackTrace(ex);
    }
  }
  
}

package com.miretra.project.eclipse;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.util.Arrays;

/**
 * Manual entry point: loads the workspace directory given (a fixed one by default) and logs the
 * enabled output paths.
 */
public class EclipseWorkspaceMain {

  public static void main(String args[]){
    EclipseWorkspace ws=new EclipseWorkspace();
    try{
      ws.load(new File(args.length > 0 ? args[0] : "c:\\vss\\dev\\s101"));
      HeadwayLogger.info(Arrays.toString(ws.getEnabledPaths().getPaths()));
    }
    catch(Exception ex){
      HeadwayLogger.severe("Exception parsing workspace");
      HeadwayLogger.logStackTrace(ex);
    }
  }
  
}
